package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.PostDetailsFragment;

/**
 * Shows one post; PostDetailsFragment reads the post id from the extra "info".
 */
public class PostDetailsActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new PostDetailsFragment();
    }
}
