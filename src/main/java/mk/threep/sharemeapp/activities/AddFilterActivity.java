package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.AddFilterFragment;

/**
 * Previews the picture of the extra "uri" with the photo filters.
 */
public class AddFilterActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new AddFilterFragment();
    }
}
