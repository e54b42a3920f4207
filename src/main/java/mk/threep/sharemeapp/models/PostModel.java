/*
 * Holds one post as read, plus display fields added later. The loaded fields have getters only,
 * while the author and like fields have setters so a list can change them in place. state,
 * stateLiked and liked are three separate records of the like, and nothing here keeps them in
 * step, so code that changes one must set the others itself.
 */
package mk.threep.sharemeapp.models;

/**
 * One post. useravatar, username and isprivate are filled in from the author's profile, and
 * state, stateLiked and liked from the like statuses, after the post is loaded.
 */
public class PostModel {

    String postid;
    String userid;
    /**
     * Counts are kept as text, so a caller must parse them before doing arithmetic, e.g. to add
     * one on a like.
     */
    String number_of_likes;
    String number_of_comments;
    String datecreated;
    LocationModel location;
    String caption;
    /**
     * text, uri and thumbnailuri are independent fields; which of them are used depends on
     * mediatype in the code that reads them.
     */
    String mediatype;
    String text;
    String uri;
    String thumbnailuri;
    /**
     * getTaggedusers and getHashtags return these arrays themselves, so a change made through them
     * changes the post.
     */
    String[] taggedusers;
    String[] hashtags;

    String useravatar;
    String username;
    boolean isprivate;
    /**
     * 0 as loaded, 1 liked here, 2 unliked here.
     */
    int state;
    /**
     * 1 while the post is liked.
     */
    int stateLiked;
    boolean liked;

    public String getPostid() {
        return postid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNumber_of_likes() {
        return number_of_likes;
    }

    public String getNumber_of_comments() {
        return number_of_comments;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public LocationModel getLocation() {
        return location;
    }

    public String getCaption() {
        return caption;
    }

    public String getMediatype() {
        return mediatype;
    }

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }

    public String getThumbnailuri() {
        return thumbnailuri;
    }

    public String[] getTaggedusers() {
        return taggedusers;
    }

    public String[] getHashtags() {
        return hashtags;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isIsprivate() {
        return isprivate;
    }

    public void setIsprivate(boolean isprivate) {
        this.isprivate = isprivate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateLiked() {
        return stateLiked;
    }

    public void setStateLiked(int stateLiked) {
        this.stateLiked = stateLiked;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
