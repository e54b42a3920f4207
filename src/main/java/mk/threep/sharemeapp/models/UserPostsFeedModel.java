/*
 * Wraps the post list; until it is assigned the list is null, so appending needs a check.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

/**
 * One page of posts. getPosts() returns the list itself, so later pages are added to it.
 */
public class UserPostsFeedModel {

    List<PostModel> posts;

    public List<PostModel> getPosts() {
        return posts;
    }
}
