/*
 * Single-method callback that delivers suggested users as a bare ArrayList instead of a wrapper
 * model.
 */
package mk.threep.sharemeapp.interfaces;

import java.util.ArrayList;

import mk.threep.sharemeapp.models.SuggestedUsersModel;

public interface ISuggestedUsersModelReadyListener {
    void onItemsReady(ArrayList<SuggestedUsersModel> suggestedUsersModelList);
}
