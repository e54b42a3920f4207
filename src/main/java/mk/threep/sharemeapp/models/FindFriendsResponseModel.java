/*
 * Response wrapper holding one FindFriendsIsFollowingModel. Despite the field name, it is a single
 * object, not a list.
 */
package mk.threep.sharemeapp.models;

public class FindFriendsResponseModel {

    FindFriendsIsFollowingModel isFollowingModelList;

    public FindFriendsIsFollowingModel getIsFollowingModelList() {
        return isFollowingModelList;
    }

    public void setIsFollowingModelList(FindFriendsIsFollowingModel isFollowingModelList) {
        this.isFollowingModelList = isFollowingModelList;
    }
}
