/*
 * Read-only holder whose single field is filled by deserialization.
 */
package mk.threep.sharemeapp.models;

/**
 * The "field" part of a failed status reply: err is the message shown to the user.
 */
public class ErrorResponseModel {

    String err;

    public String getErr() {
        return err;
    }
}
