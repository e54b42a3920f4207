/*
 * Wraps the followers as UserBasicModel entries; the list is null until setFollowers is called.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class FollowersModel {

    List<UserBasicModel> followers;

    public List<UserBasicModel> getFollowers() {
        return followers;
    }

    public void setFollowers(List<UserBasicModel> followers) {
        this.followers = followers;
    }
}
