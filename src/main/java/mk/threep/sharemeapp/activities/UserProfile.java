/*
 * Hosts a ProfileFragment in other-user mode and refreshes that fragment's list after an edit or
 * share started from it succeeds.
 */
package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.ProfileFragment;

/**
 * Another user's profile: the user id comes in the extra "userWhoAsk".
 */
public class UserProfile extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        // true selects the other-user view. The extra is passed as it is, so it is null when the
        // extra is absent.
        return new ProfileFragment().otherUser(true, getIntent().getStringExtra("userWhoAsk"));
    }

    /**
     * The cast needs the fragment in android.R.id.content to be a ProfileFragment. Other request
     * codes, and results that are not RESULT_OK, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FeedPostsAdapter starts an edit or a share of a post from this activity with request 600.
        if (requestCode == 600 && resultCode == RESULT_OK) {
            ((ProfileFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).refreshList();
        }
    }
}
