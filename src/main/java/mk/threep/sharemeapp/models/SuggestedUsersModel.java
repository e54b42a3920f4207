/*
 * Adds a settable following flag to the read-only id, name and picture inherited from
 * UserBasicModel; the flag starts false until set.
 */
package mk.threep.sharemeapp.models;

/**
 * A user suggested to follow: id, name and picture. following is kept by the list as the
 * signed-in user follows and unfollows them.
 */
public class SuggestedUsersModel extends UserBasicModel {

    boolean following;

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
