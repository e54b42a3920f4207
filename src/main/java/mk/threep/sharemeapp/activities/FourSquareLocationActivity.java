package mk.threep.sharemeapp.activities;

import android.support.v4.app.Fragment;

import mk.threep.sharemeapp.fragments.FourSquareLocationFragment;

/**
 * Picks a nearby place; returns "returnedlatitude", "returnedlongitude" and "returnedlocationname".
 */
public class FourSquareLocationActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new FourSquareLocationFragment();
    }
}
