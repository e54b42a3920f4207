/*
 * Pairs a post id with a like flag; it has getters only, so nothing here sets them.
 */
package mk.threep.sharemeapp.models;

/**
 * Whether the signed-in user likes a post.
 */
public class PostLikeStatusModel {

    String postid;
    boolean likestatus;

    public String getPostid() {
        return postid;
    }

    public boolean isLikestatus() {
        return likestatus;
    }
}
