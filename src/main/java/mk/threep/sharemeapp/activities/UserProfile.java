package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import mk.threep.sharemeapp.fragments.ProfileFragment;

/**
 * Another user's profile: the user id comes in the extra "userWhoAsk".
 */
public class UserProfile extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ProfileFragment shows the follow request with setProgressBarIndeterminateVisibility.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        if (savedInstanceState == null) {
            String userWhoAsk = getIntent().getStringExtra("userWhoAsk");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ProfileFragment().otherUser(true, userWhoAsk)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FeedPostsAdapter starts an edit or a share of a post from this activity with request 600.
        if (requestCode == 600 && resultCode == RESULT_OK) {
            ((ProfileFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).refreshList();
        }
    }
}
