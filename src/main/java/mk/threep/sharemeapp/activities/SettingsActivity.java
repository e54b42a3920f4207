package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.SettingsFragment;

/**
 * The account settings.
 */
public class SettingsActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new SettingsFragment();
    }
}
