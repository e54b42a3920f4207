// Stand-in for SimpleFacebook's OnFriendsListener: the answer to a friends request.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

import java.util.List;

public interface OnFriendsListener {
    void onComplete(List<Profile> friends);

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
