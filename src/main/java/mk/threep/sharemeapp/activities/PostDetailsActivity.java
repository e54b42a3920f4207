package mk.threep.sharemeapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import mk.threep.sharemeapp.fragments.PostDetailsFragment;

/**
 * Shows one post; PostDetailsFragment reads the post id from the extra "info".
 */
public class PostDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PostDetailsFragment()).commit();
        }
    }
}
