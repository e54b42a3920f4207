/*
 * Holds a user's settings as seven independent booleans, each with a plain getter and setter and
 * no validation. There is no constructor, so a new instance has every flag false until a setter
 * changes it.
 */
package mk.threep.sharemeapp.models;

public class GetUserSettingsModel {

    private boolean privateprofile;
    private boolean sharingfacebook;
    private boolean sharingtwitter;

    /**
     * A second group of four flags, kept apart from the profile and sharing flags above. Each is
     * read and written on its own, and no setter here changes any other flag.
     */
    private boolean likes;
    private boolean comments;
    private boolean followers;
    private boolean tagged;

    public boolean isPrivateprofile() {
        return privateprofile;
    }

    public void setPrivateprofile(boolean privateprofile) {
        this.privateprofile = privateprofile;
    }

    public boolean isSharingfacebook() {
        return sharingfacebook;
    }

    public void setSharingfacebook(boolean sharingfacebook) {
        this.sharingfacebook = sharingfacebook;
    }

    public boolean isSharingtwitter() {
        return sharingtwitter;
    }

    public void setSharingtwitter(boolean sharingtwitter) {
        this.sharingtwitter = sharingtwitter;
    }

    public boolean isLikes() {
        return likes;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public boolean isComments() {
        return comments;
    }

    public void setComments(boolean comments) {
        this.comments = comments;
    }

    public boolean isFollowers() {
        return followers;
    }

    public void setFollowers(boolean followers) {
        this.followers = followers;
    }

    public boolean isTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }
}
