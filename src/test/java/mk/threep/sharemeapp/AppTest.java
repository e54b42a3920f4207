/*
 * Gives the screen tests a shared base. Each test starts a fresh BackendStub and points the static
 * Utils.API_URL at it. It signs accounts in by writing the preference keys a login writes, then
 * drives activities while pumping the main looper until Volley's answers arrive. The helpers wait
 * on a condition in 20 ms steps, search the window's view tree for shown text, read the intents a
 * screen started, scroll lists and page endless adapters. startBackend must run before any
 * activity is built so that requests go to the new URL. stopBackend clears what is left so that
 * nothing crosses into the next test.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import mk.threep.sharemeapp.activities.AuthenticationActivity;

import mk.threep.sharemeapp.stubs.BackendStub;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: a backend stand-in of its own per test, and waiting for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendStub backend;
    /**
     * User ids set only by annaFollowsBob; they stay null in tests that never call it.
     */
    protected String anna, bob;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub();
        backend.start(0);
        // API_URL is static and lives for the whole run, so every test sets it again before the
        // first screen builds a request.
        Utils.API_URL = backend.url();
    }

    @After
    public void stopBackend() {
        // The backend stops before the queue is cleared, so a request still in flight fails
        // instead of being answered.
        backend.stop();
        // The app's one request queue outlives the test: no answer still on its way reaches the next one.
        Utils.getRequestQueue(context()).cancelAll(request -> true);
        // Crouton queues its messages in one manager for the whole run: a message left showing would
        // hold back the next test's until time passes, which it does not here.
        Crouton.cancelAllCroutons();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds an account (password "secret1") and signs the app in as it, as a login would. */
    protected String signIn(String username, String fullname) {
        // The returned id is what the app keeps as its user id, and backend.signIn(id) below hands
        // out the token the app then sends, so no login screen is needed.
        String id = backend.addUser(username, "secret1", username + "@mail.example", fullname);
        Utils.setStringToPrefs(context(), "app_user_id", id);
        Utils.setStringToPrefs(context(), "app_token", backend.signIn(id));
        // With all three keys written, a screen built afterwards starts as signed in.
        Utils.setBooleanToPrefs(context(), "key_logged_in", true);
        return id;
    }

    /** Anna signs in and follows Bob. */
    protected void annaFollowsBob() {
        anna = signIn("anna", "Anna Smith");
        bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Jones");
        backend.follow(anna, bob);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (Volley answers from its own threads). The
     * looper's clock moves on with the wait, so a message shown meanwhile (a late answer of an
     * earlier test among them) times out and lets the next one show, as on a device.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Each round runs the looper's clock on 20 ms and sleeps 20 ms of real time, so 500 rounds
        // give at least 10 s of real time before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // Idling moves only the looper's clock; the sleep gives Volley's own threads real time
            // to post their answers to the main looper.
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /** Leaves the screen at once and waits while the late answer of its request comes. */
    static void leave(ActivityController<?> screen) throws Exception {
        screen.pause().stop().destroy();
        // The 1300 ms are real time, so a request that was still on its way has room to answer
        // after the screen is gone.
        idleFor(1300);
    }

    /** Runs the main looper while so many milliseconds pass. */
    static void idleFor(long millis) throws Exception {
        // The end is wall-clock time, so the wait rests on idleUntil's sleeps: 1300 ms take at
        // most about 65 rounds, each moving the looper 20 ms.
        final long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The request threads now running: a screen or a row that starts a queue of its own adds to them. */
    static long requestThreads() {
        // Counts every NetworkDispatcher thread alive in the process, so callers compare the count
        // before and after an action rather than expect a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** Whether a shown TextView (a Crouton's message among them) in the activity's window reads this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown holds only when the view and all its ancestors are visible and attached, and
        // contentEquals compares characters, so styled text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Walks the tree depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitToShow(final Activity activity, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Fails each route in turn, each on a screen opened anew: the load error shows and the progress goes. */
    protected void eachFailedLoadSaysSo(Class<? extends Activity> screen, Intent intent, int progress, String... routes) throws Exception {
        for (String route : routes) {
            // The route is set to answer with status 500 and an empty JSON object, so only the
            // screen's load of this route fails.
            backend.answer(route, 0, 500, "{}");
            // Clears messages left by the previous round, which would otherwise hold the new error
            // back.
            Crouton.cancelAllCroutons();
            Activity failed = Robolectric.buildActivity(screen, intent).setup().get();
            waitToShow(failed, string(R.string.error_get_user_settings));
            assertFalse(failed.findViewById(progress).isShown());
            // Set back to status 200 with a null body before the next route is failed, so each
            // round has exactly one failing route.
            backend.answer(route, 0, 200, null);
        }
    }

    static Intent waitForNext(final Activity activity) throws Exception {
        // A one-element array lets the callback hand its intent out, since the anonymous class can
        // only capture final locals.
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off Robolectric's queue, so a later
                // next() sees the following one.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpened(Activity from, Class<?> activity, String extra, String value) {
        Intent intent = next(from);
        // If nothing was started, intent is null and this line throws instead of reporting an
        // assertion.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    /** The login screen with these typed in and its button tapped. */
    static Activity logIn(String username, String password) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views can be typed into at once.
        Activity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(login, R.id.edit_username_login, username);
        type(login, R.id.edit_password_login, password);
        click(login, R.id.btn_log_in);
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here. idle() then runs what the click posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // null when the field shows no error.
        return error == null ? null : error.toString();
    }

    static String string(int id) {
        return context().getString(id);
    }

    /** Picks the item with this title in the popup menu shown last. */
    static void choose(String title) {
        // Only the last popup shown is searched. Its content view is taken to be a ListView.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items match by their toString(), and every matching item is clicked, not just the
            // first.
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, 0);
            }
        }
    }

    static ListView list(FragmentActivity activity, String tag, int id) {
        // Looks the fragment up by tag in the support manager and searches only its own view.
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** Scrolls the list until the row shows and returns its view. */
    static View row(ListView list, int position) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int first = list.getFirstVisiblePosition();
            // The row counts as shown when it lies within the visible range and, if it is the
            // first visible row, its top is not cut off. For example, with first = 5 and the top
            // at -12, position 5 is not yet shown.
            if (position <= list.getLastVisiblePosition() && (position > first
                    || position == first && list.getChildAt(0).getTop() >= 0)) {
                return list.getChildAt(position - first);
            }
            // Scrolls up half a list height when the row is at or before the first visible one,
            // otherwise down. After 100 tries it gives up and returns null.
            list.scrollListBy(position <= first ? -list.getHeight() / 2 : list.getHeight() / 2);
        }
        return null;
    }

    /** Scrolls to the end until the list holds this many rows and no pending row. */
    static void scrollToEnd(final ListView list, final int total) throws Exception {
        idleUntil(() -> {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A null last item is the pending row, so the wait ends only when the count is reached
            // and the last row holds data.
            return list.getAdapter().getCount() == total && list.getAdapter().getItem(total - 1) != null;
        });
    }

    /** Binds the endless list's last row, which asks for the next page, until it holds this many rows. */
    static void loadPagesUntil(final ListView list, final int rows) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                // Binding the last position is what asks for the next page, so each round can ask
                // again until the page has come.
                adapter.getView(adapter.getCount() - 1, null, list);
                return adapter.getCount() == rows && adapter.getItem(rows - 1) != null;
            }
        });
    }

    /** A picture of this size, as a camera or gallery hands it over. */
    static File picture(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // A blank ARGB_8888 bitmap is compressed to JPEG at quality 90 into the file, so the file
        // holds a real image of the given size.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The device's media store, which scans the file the camera is to write (its path comes as arg). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers any call with a Bundle whose EXTRA_STREAM is a file Uri of the path given in
            // arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returns true so that the provider counts as loaded.
         */
        public boolean onCreate() { return true; }
        /**
         * The other operations hold nothing: queries, types and inserts return null, and deletes
         * and updates report 0 rows.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
