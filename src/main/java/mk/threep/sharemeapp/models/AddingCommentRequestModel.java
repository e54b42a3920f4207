/*
 * Mutable holder for a new comment: the target post's id, the id of that post's owner, and the
 * comment text. The fields are package-private and stay null until their setters are called.
 */
package mk.threep.sharemeapp.models;

public class AddingCommentRequestModel {

    String postid;
    String postownerid;
    String text;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getPostownerid() {
        return postownerid;
    }

    public void setPostownerid(String postownerid) {
        this.postownerid = postownerid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
