/*
 * Read-only profile fields filled by deserialization. There are no setters, so nothing in the app
 * changes them on this object.
 */
package mk.threep.sharemeapp.models;

/**
 * The signed-in user's editable profile. bio and gender may be null.
 */
public class GetUserFullInfoModel {

    String fullname;
    String bio;
    String username;
    String emailaddress;
    String gender;

    public String getFullname() {
        return fullname;
    }

    public String getBio() {
        return bio;
    }

    public String getUsername() {
        return username;
    }

    public String getEmailaddress() {
        return emailaddress;
    }

    public String getGender() {
        return gender;
    }
}
