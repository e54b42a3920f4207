/*
 * Filled field by field through setters and never read back here; a setter that is not called
 * leaves its field null, registeredid included, so callers set each one before sending.
 */
package mk.threep.sharemeapp.models;

/**
 * Register request body. registeredid is the Facebook user id, or "" without Facebook.
 */
public class UserRegisterRequestModel {

    String username;
    String password;
    String emailaddress;
    String fullname;
    String registeredid;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setRegisteredid(String registeredid) {
        this.registeredid = registeredid;
    }
}
