package mk.threep.sharemeapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Hosts one fragment, which reads the intent's extras itself. The hosted fragments show their
 * requests with setProgressBarIndeterminateVisibility, so the feature is requested first.
 */
public abstract class FragmentHostActivity extends FragmentActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragment()).commit();
        }
    }
}
