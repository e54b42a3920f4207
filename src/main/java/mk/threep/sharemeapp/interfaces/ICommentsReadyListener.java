/*
 * Single-method callback that delivers a CommentsPostModel, which wraps a list of comments.
 */
package mk.threep.sharemeapp.interfaces;

import mk.threep.sharemeapp.models.CommentsPostModel;

public interface ICommentsReadyListener {
    void onItemsReady(CommentsPostModel commentlist);
}
