package mk.threep.sharemeapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import mk.threep.sharemeapp.fragments.AddFilterFragment;

/**
 * Previews the picture of the extra "uri" with the photo filters.
 */
public class AddFilterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AddFilterFragment()).commit();
        }
    }
}
