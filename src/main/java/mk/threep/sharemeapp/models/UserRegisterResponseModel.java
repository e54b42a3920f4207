/*
 * Registration reply: stat as text, plus field and err, which hold an ErrorResponseModel and an
 * ErrorServerModel. All three start null and have plain getters and setters.
 */
package mk.threep.sharemeapp.models;

public class UserRegisterResponseModel {

    private String stat;
    private ErrorResponseModel field;
    private ErrorServerModel err;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public ErrorResponseModel getField() {
        return field;
    }

    public void setField(ErrorResponseModel field) {
        this.field = field;
    }

    public ErrorServerModel getErr() {
        return err;
    }

    public void setErr(ErrorServerModel err) {
        this.err = err;
    }
}
