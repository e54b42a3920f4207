/*
 * Wraps a list of PostLikeStatusModel entries; the list is null until setLikestatuses is called.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class PostsListLikeStatusModel {

    List<PostLikeStatusModel> likestatuses;

    public List<PostLikeStatusModel> getLikestatuses() {
        return likestatuses;
    }

    public void setLikestatuses(List<PostLikeStatusModel> likestatuses) {
        this.likestatuses = likestatuses;
    }
}
