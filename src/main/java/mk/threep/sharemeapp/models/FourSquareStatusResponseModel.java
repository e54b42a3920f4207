/*
 * Holds only the integer status code from the meta part; it defaults to zero.
 */
package mk.threep.sharemeapp.models;

public class FourSquareStatusResponseModel {

    int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
