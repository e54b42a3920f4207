/*
 * Read-only profile header filled by deserialization. The counts default to 0 and isprivate to
 * false when missing from the data.
 */
package mk.threep.sharemeapp.models;

/**
 * A user's profile header: name, bio, counts, picture and privacy.
 */
public class GetUserBasicInfoModel {

    String fullname;
    String bio;
    int number_of_followers;
    int number_of_following;
    int number_of_posts;
    String profilepictureurl;
    boolean isprivate;

    public String getFullname() {
        return fullname;
    }

    public String getBio() {
        return bio;
    }

    public int getNumber_of_followers() {
        return number_of_followers;
    }

    public int getNumber_of_following() {
        return number_of_following;
    }

    public int getNumber_of_posts() {
        return number_of_posts;
    }

    public String getProfilepictureurl() {
        return profilepictureurl;
    }

    /**
     * The getter name repeats "is" because the field itself is called isprivate.
     */
    public boolean isIsprivate() {
        return isprivate;
    }
}
