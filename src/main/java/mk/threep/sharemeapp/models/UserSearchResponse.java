/*
 * A read-only search hit; its picture field is named profile_photo_url, unlike the picture fields
 * of the other user models.
 */
package mk.threep.sharemeapp.models;

/**
 * One user found by name.
 */
public class UserSearchResponse {

    String userid;
    String fullname;
    String profile_photo_url;

    public String getUserid() {
        return userid;
    }

    public String getFullname() {
        return fullname;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }
}
