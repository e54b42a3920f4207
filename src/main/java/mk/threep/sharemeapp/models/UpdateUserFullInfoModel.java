/*
 * Collects the edited profile fields through setters only; nothing reads them here, and any field
 * left unset stays null.
 */
package mk.threep.sharemeapp.models;

/**
 * Edit profile request body. A null password is left out of the JSON.
 */
public class UpdateUserFullInfoModel {

    String fullname;
    String bio;
    String username;
    String emailaddress;
    /**
     * gender is free text here; this class does not check which values are accepted.
     */
    String gender;
    String password;

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
