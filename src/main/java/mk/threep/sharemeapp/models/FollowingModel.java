/*
 * Wraps the followed users as UserBasicModel entries; the list is null until setFollowing is
 * called.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class FollowingModel {
    List<UserBasicModel> following;

    public List<UserBasicModel> getFollowing() {
        return following;
    }

    public void setFollowing(List<UserBasicModel> following) {
        this.following = following;
    }
}
