/*
 * Request body for a like action: the post's id, the id of that post's owner, and a boolean
 * likestatus. likestatus defaults to false, so a request built without calling setLikestatus sends
 * false.
 */
package mk.threep.sharemeapp.models;

public class LikeRequestModel {

    boolean likestatus;
    String postid;
    String postownerid;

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

    public boolean isLikestatus() {
        return likestatus;
    }

    public void setLikestatus(boolean likestatus) {
        this.likestatus = likestatus;
    }
}
