package mk.threep.sharemeapp.models;

import java.util.List;

public class FollowingModel {
    List<UserBasicModel> following;

    /**
     * Named getFollowers and setFollowers, but these read and write the following list.
     */
    public List<UserBasicModel> getFollowers() {
        return following;
    }

    public void setFollowers(List<UserBasicModel> following) {
        this.following = following;
    }
}
