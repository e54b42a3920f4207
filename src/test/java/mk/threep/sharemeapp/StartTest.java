/*
 * Checks the login gate. With no signed-in flag, the login screen shows its fields and starts
 * nothing. With "key_logged_in" set in shared preferences, a freshly built login screen hands over
 * to MainActivity at once and finishes.
 */
package mk.threep.sharemeapp;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mk.threep.sharemeapp.activities.AuthenticationActivity;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginUntilSignedIn() {
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.edit_username_login));
        assertNotNull(login.findViewById(R.id.edit_password_login));
        assertNotNull(login.findViewById(R.id.btn_log_in));
        // A null here means no startActivity call was recorded, so the login screen stayed.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The flag is written before the second activity is built, because the redirect happens
        // during its setup.
        Utils.setBooleanToPrefs(RuntimeEnvironment.getApplication(), "key_logged_in", true);
        AuthenticationActivity signedIn = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Intent next = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that finish() was called alongside the start, so the login screen does
        // not stay under MainActivity.
        assertTrue(signedIn.isFinishing());
    }
}
