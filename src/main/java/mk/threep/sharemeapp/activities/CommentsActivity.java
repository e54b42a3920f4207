package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.CommentsFragment;

/**
 * The comments of a post; CommentsFragment reads the extras "postid" and "postownerid".
 */
public class CommentsActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new CommentsFragment();
    }
}
