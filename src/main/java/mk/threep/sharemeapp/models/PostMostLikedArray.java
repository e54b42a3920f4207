/*
 * Wraps a list of most-liked posts. The constructor is package-private, so only code in the models
 * package can build one with new.
 */
package mk.threep.sharemeapp.models;

import java.util.ArrayList;

public class PostMostLikedArray {
    ArrayList<PostMostLikedModel> posts;

    PostMostLikedArray(ArrayList<PostMostLikedModel> posts) {
        this.posts = posts;
    }

    public ArrayList<PostMostLikedModel> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<PostMostLikedModel> posts) {
        this.posts = posts;
    }
}
