/*
 * Callback with two onItemsReady overloads, picked at compile time by argument type: one for user
 * search results, one for most-liked posts. Implementers must define both.
 */
package mk.threep.sharemeapp.interfaces;

import mk.threep.sharemeapp.models.PostMostLikedArray;
import mk.threep.sharemeapp.models.UserSearchResponseArray;

public interface IUserSearchReadyListener {
    void onItemsReady(UserSearchResponseArray userSearchResponseArrays);
    void onItemsReady(PostMostLikedArray postMostLikedArray);
}
