/*
 * Both credentials are fixed at construction and have no getters or setters.
 */
package mk.threep.sharemeapp.models;

/**
 * Login request body: username and password.
 */
public class UserRequestModel {

    String username;
    String password;

    public UserRequestModel(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
