package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.FollowersFolloweesFragment;

/**
 * A followers or following list; the fragment reads the extras "fragment" and "userWhoAsk".
 */
public class Followers_isActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new FollowersFolloweesFragment();
    }
}
