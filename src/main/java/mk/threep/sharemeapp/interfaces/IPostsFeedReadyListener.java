/*
 * Single-method callback that hands a UserPostsFeedModel to the code that registered it.
 */
package mk.threep.sharemeapp.interfaces;

import mk.threep.sharemeapp.models.UserPostsFeedModel;

public interface IPostsFeedReadyListener {
    void onItemsReady(UserPostsFeedModel userpostsmodel);
}
