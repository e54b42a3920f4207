/*
 * Wraps a list of CommentPostModel entries. With no constructor, the list is null until
 * setComments stores the reference it is given.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class CommentsPostModel {

    List<CommentPostModel> comments;

    public List<CommentPostModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentPostModel> comments) {
        this.comments = comments;
    }
}
