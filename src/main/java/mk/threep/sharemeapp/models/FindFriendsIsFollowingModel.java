/*
 * Read-only result row filled by deserialization. emailorsocialid is the friend id that was looked
 * up; following is false when absent.
 */
package mk.threep.sharemeapp.models;

/**
 * A friend id that belongs to a user of the app: that user's id, and whether the signed-in user
 * follows them.
 */
public class FindFriendsIsFollowingModel {

    String emailorsocialid;
    String userid;
    boolean following;

    public String getEmailorsocialid() {
        return emailorsocialid;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isFollowing() {
        return following;
    }
}
