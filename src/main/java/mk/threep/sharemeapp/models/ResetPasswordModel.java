/*
 * Only the address can be set, and it has no getter, since it is only sent as the body.
 */
package mk.threep.sharemeapp.models;

/**
 * Password reset request body.
 */
public class ResetPasswordModel {

    String emailaddress;

    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
    }
}
