/*
 * Wraps an ArrayList of SuggestedUsersModel. The public constructor keeps the passed list itself,
 * so later changes by the caller remain visible here.
 */
package mk.threep.sharemeapp.models;

import java.util.ArrayList;

public class SuggestedUsersArray {
    ArrayList<SuggestedUsersModel> users;

    public SuggestedUsersArray(ArrayList<SuggestedUsersModel> users) {
        this.users = users;
    }

    public ArrayList<SuggestedUsersModel> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<SuggestedUsersModel> users) {
        this.users = users;
    }
}
