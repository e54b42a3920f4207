/*
 * Request body that lists identifiers to look up as friends, with a flag telling whether those
 * identifiers are social ids. The constructor keeps the caller's list reference, so later changes
 * to that list show through getFindfriends.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class FindFriendsRequestModel {

    boolean issocialids;
    List<String> findfriends;

    public FindFriendsRequestModel(boolean issocialids, List<String> findfriends) {
        this.issocialids = issocialids;
        this.findfriends = findfriends;
    }

    public boolean isIssocialids() {
        return issocialids;
    }

    public void setIssocialids(boolean issocialids) {
        this.issocialids = issocialids;
    }

    public List<String> getFindfriends() {
        return findfriends;
    }

    public void setFindfriends(List<String> findfriends) {
        this.findfriends = findfriends;
    }
}
