/*
 * Holds only the status string, read through its getter.
 */
package mk.threep.sharemeapp.models;

/**
 * Login reply: stat is "fail" on wrong credentials.
 */
public class UserResponseModel {

    String stat;

    public String getStat() {
        return stat;
    }
}
