package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.ChangePasswordFragment;

/**
 * Changes the signed-in user's password.
 */
public class ChangePasswordActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ChangePasswordFragment();
    }
}
