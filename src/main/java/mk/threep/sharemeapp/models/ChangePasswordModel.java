/*
 * A password change request, set through two setters. There are no getters, so the fields are read
 * only when the object is serialized.
 */
package mk.threep.sharemeapp.models;

/**
 * Change password request body.
 */
public class ChangePasswordModel {

    String currentpassword;
    String newpassword;

    public void setCurrentpassword(String currentpassword) {
        this.currentpassword = currentpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
