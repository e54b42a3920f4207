package mk.threep.sharemeapp;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mk.threep.sharemeapp.stubs.BackendStub;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: a backend stand-in of its own per test, and waiting for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub();
        backend.start(0);
        Utils.API_URL = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Crouton queues its messages in one manager for the whole run: a message left showing would
        // hold back the next test's until time passes, which it does not here.
        Crouton.cancelAllCroutons();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds an account (password "secret1") and signs the app in as it, as a login would. */
    protected String signIn(String username, String fullname) {
        String id = backend.addUser(username, "secret1", username + "@mail.example", fullname);
        Utils.setStringToPrefs(context(), "app_user_id", id);
        Utils.setStringToPrefs(context(), "app_token", backend.signIn(id));
        Utils.setBooleanToPrefs(context(), "key_logged_in", true);
        return id;
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /** Whether a shown TextView (a Crouton's message among them) in the activity's window reads this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
