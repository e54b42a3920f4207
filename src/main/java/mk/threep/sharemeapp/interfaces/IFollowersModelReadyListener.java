/*
 * Single-method callback that delivers a FollowersModel, which wraps a list of UserBasicModel
 * entries.
 */
package mk.threep.sharemeapp.interfaces;

import mk.threep.sharemeapp.models.FollowersModel;

public interface IFollowersModelReadyListener {
    void onItemsReady(FollowersModel followervalue);
}
