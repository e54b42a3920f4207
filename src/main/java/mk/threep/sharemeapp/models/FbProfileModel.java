/*
 * Mutable pairing of a Facebook profile with the friend's state and app id. The state changes
 * through setters as following changes.
 */
package mk.threep.sharemeapp.models;

import com.sromku.simple.fb.entities.Profile;

/**
 * A Facebook friend. state: 0 not on the app (invite), 1 followed, 2 not followed; id is the
 * friend's user id on the app.
 */
public class FbProfileModel {

    Profile profile;
    /**
     * Defaults to 0, the invite state, until it is set.
     */
    int state;
    String id;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
