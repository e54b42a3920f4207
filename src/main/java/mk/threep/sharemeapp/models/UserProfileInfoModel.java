/*
 * Four read-only fields with getters only. The picture field is named profilepictureurl here but
 * profileimageurl in UserBasicModel, so the two types are not interchangeable.
 */
package mk.threep.sharemeapp.models;

/**
 * A post or comment author's basic profile: id, name, picture and privacy.
 */
public class UserProfileInfoModel {

    String id;
    String fullname;
    String profilepictureurl;
    boolean isprivate;

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getProfilepictureurl() {
        return profilepictureurl;
    }

    public boolean isIsprivate() {
        return isprivate;
    }
}
