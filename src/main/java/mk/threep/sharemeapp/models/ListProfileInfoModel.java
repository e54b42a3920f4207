/*
 * Wraps a list of UserProfileInfoModel entries; the list is null until setProfiles is called.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class ListProfileInfoModel {

    List<UserProfileInfoModel> profiles;

    public List<UserProfileInfoModel> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<UserProfileInfoModel> profiles) {
        this.profiles = profiles;
    }
}
