/*
 * Plain holder of a comment's fields. They are set all at once by the full constructor, or left
 * for deserialization through the empty one. Only the author's name and avatar can change
 * afterwards, which is how they are filled in later.
 */
package mk.threep.sharemeapp.models;

/**
 * One comment. useravatar and username are filled in from the author's profile. The notification
 * list reuses it: the action id in commentid and the notification type in text.
 */
public class CommentPostModel {

    String commentid;
    String text;
    String userid;
    String datecreated;
    String username;
    String useravatar;

    /**
     * Leaves every field null until the fields are filled in directly.
     */
    public CommentPostModel() {
    }

    public CommentPostModel(String commentid, String text, String userid, String datecreated, String username, String useravatar) {
        this.commentid = commentid;
        this.text = text;
        this.userid = userid;
        this.datecreated = datecreated;
        this.username = username;
        this.useravatar = useravatar;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getText() {
        return text;
    }

    public String getUserid() {
        return userid;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Called after the comment is built, once the author's profile is known.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }
}
