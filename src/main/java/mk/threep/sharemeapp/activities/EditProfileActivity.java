package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.EditProfileFragment;

/**
 * Edits the signed-in user's profile.
 */
public class EditProfileActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new EditProfileFragment();
    }
}
