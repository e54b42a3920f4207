/*
 * Wraps user search results as an ArrayList of UserSearchResponse. The constructor keeps the
 * caller's list as is, without copying it.
 */
package mk.threep.sharemeapp.models;

import java.util.ArrayList;

public class UserSearchResponseArray {
    private ArrayList<UserSearchResponse> users;

    public UserSearchResponseArray(ArrayList<UserSearchResponse> users) {
        this.users = users;
    }

    public ArrayList<UserSearchResponse> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserSearchResponse> users) {
        this.users = users;
    }
}
