package mk.threep.sharemeapp.interfaces;

import mk.threep.sharemeapp.models.FollowingModel;

/**
 * Callback for the following list. The model exposes that list through getFollowing().
 */
public interface IFollowingModelReadyListener {
    void onItemsReady(FollowingModel followingmodel);
}
