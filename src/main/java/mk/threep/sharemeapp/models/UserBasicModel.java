/*
 * A read-only record of a user's id, name and picture URL; SuggestedUsersModel extends it, so a
 * field change here reaches both.
 */
package mk.threep.sharemeapp.models;

/**
 * A follower or followed user: id, name and picture.
 */
public class UserBasicModel {

    String userid;
    String fullname;
    String profileimageurl;

    public String getUserid() {
        return userid;
    }

    public String getFullname() {
        return fullname;
    }

    public String getProfileimageurl() {
        return profileimageurl;
    }
}
