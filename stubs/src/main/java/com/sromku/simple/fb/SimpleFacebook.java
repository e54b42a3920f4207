// Stand-in for SimpleFacebook (Facebook sign-in): login succeeds at once; profile and friends are those the caller set.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.WebDialog;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    private static boolean loggedIn;
    private static Profile profile;
    private static List<Profile> friends = new ArrayList<Profile>();

    private SimpleFacebook() {
    }

    /**
     * The activity is ignored: every caller shares one instance and its static state.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    /** The signed-in user's profile; with none, profile requests get no answer. */
    public static void setProfile(Profile user) {
        profile = user;
    }

    /** The signed-in user's friends; until set, the list is empty. */
    public static void setFriends(List<Profile> list) {
        friends = list;
    }

    /** Signs out and forgets the profile, the friends and the feed dialog's post id. */
    public static void reset() {
        loggedIn = false;
        profile = null;
        friends = new ArrayList<Profile>();
        WebDialog.setPostId(null);
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Calls onLogin at once, without opening Facebook's login as the library does.
     */
    public void login(OnLoginListener listener) {
        loggedIn = true;
        listener.onLogin();
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        listener.onThinking();
        if (profile != null) {
            listener.onComplete(profile);
        }
    }

    public void getFriends(Profile.Properties properties, OnFriendsListener listener) {
        listener.onThinking();
        listener.onComplete(new ArrayList<Profile>(friends));
    }

    /** Login never leaves the app here, so no result is ever Facebook's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
