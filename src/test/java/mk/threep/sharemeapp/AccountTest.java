/*
 * Drives the login and registration screens end to end under Robolectric, typing into fields,
 * clicking, and waiting on the main looper for the backend's answers. Each test seeds backend
 * users or posts first. It then checks the next activity started, the user id stored in the
 * preferences, or the error shown on a field. The helpers at the end build a register attempt and
 * read the preferences through the app's own Utils.
 */
package mk.threep.sharemeapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import mk.threep.sharemeapp.activities.AuthenticationActivity;
import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's start: log in, reset the password, register (by hand, from Facebook, with the device's e-mail). */
public class AccountTest extends AppTest {

    /**
     * SimpleFacebook keeps the profile a test sets; resetting it after each test stops it leaking
     * into the next.
     */
    @After
    public void signOutOfFacebook() {
        SimpleFacebook.reset();
    }

    @Test
    public void logInOpensTheFeed() throws Exception {
        // addUser returns the new user's id, which the login must store as app_user_id.
        String id = backend.addUser("ana", "secret1", "ana@mail.example", "Ana Lee");
        backend.addPost(id, "text", "Hello from the sea", null, "");
        Activity login = logIn("ana", "secret1");
        Intent next = waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing checks that the login screen closed itself after starting the feed.
        assertTrue(login.isFinishing());
        assertEquals(id, prefs("app_user_id"));
        // Starting the feed from the exact intent checks that the seeded post reaches the screen
        // for this user.
        waitToShow(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "Hello from the sea");
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        backend.addUser("ana", "secret1", "ana@mail.example", "Ana Lee");
        // The empty username is flagged on its field, and after it is filled an empty password is
        // flagged on its own field.
        Activity login = logIn("", "secret1");
        assertEquals(string(R.string.error_username), error(login, R.id.edit_username_login));
        type(login, R.id.edit_username_login, "ana");
        type(login, R.id.edit_password_login, "");
        click(login, R.id.btn_log_in);
        assertEquals(string(R.string.error_password), error(login, R.id.edit_password_login));
        type(login, R.id.edit_password_login, "secret2");
        click(login, R.id.btn_log_in);
        // A wrong password shows the login error, starts nothing, and leaves the button enabled so
        // the user can try again.
        waitToShow(login, string(R.string.error_login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(((TextView) login.findViewById(R.id.btn_log_in)).isEnabled());
    }

    @Test
    public void resetPasswordMailsANewOneToAKnownAddressOnly() throws Exception {
        backend.addUser("ana", "secret1", "ana@mail.example", "Ana Lee");
        Activity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(login, R.id.txt_forgot_password);
        // The forgot link reveals the reset field; an empty address and then a malformed one each
        // stop at that field with its own error.
        assertTrue(login.findViewById(R.id.edit_reset_password).isShown());
        click(login, R.id.btn_forgot_password);
        assertEquals(string(R.string.error_email), error(login, R.id.edit_reset_password));
        type(login, R.id.edit_reset_password, "ana@mail");
        click(login, R.id.btn_forgot_password);
        assertEquals(string(R.string.error_email_valid), error(login, R.id.edit_reset_password));
        type(login, R.id.edit_reset_password, "bob@mail.example");
        click(login, R.id.btn_forgot_password);
        // An unknown address shows the server's message and hides the reset field again.
        waitToShow(login, "No account uses this e-mail address.");
        assertFalse(login.findViewById(R.id.edit_reset_password).isShown());

        // Time passes so the earlier message is gone before the second attempt.
        letTimePass();
        click(login, R.id.txt_forgot_password);
        type(login, R.id.edit_reset_password, "ana@mail.example");
        click(login, R.id.btn_forgot_password);
        waitToShow(login, string(R.string.succses_reset_password));
    }

    @Test
    public void answersReachingTheLoginOrRegisterFormAfterTheUserTurnedAwayAreDropped() throws Exception {
        backend.addUser("ana", "secret1", "ana@mail.example", "Ana Lee");
        backend.answer("Account/password-reset", 1000, 500, "{}");
        FragmentActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Two rounds run the same reset, login and tab switches; the test has no asserts and
        // passes as long as no late answer throws.
        for (int round = 0; round < 2; round++) {
            click(auth, R.id.txt_forgot_password);
            type(auth, R.id.edit_reset_password, "ana@mail.example");
            click(auth, R.id.btn_forgot_password);
            type(auth, R.id.edit_username_login, "ana");
            type(auth, R.id.edit_password_login, "secret1");
            auth.findViewById(R.id.btn_log_in).performClick();
            // the first login's answer is read (its id stored) before the user turns away, and handed on after
            for (int i = 0; round == 0 && i < 500 && prefs("app_user_id") == null; i++) Thread.sleep(10);
            auth.findViewById(R.id.tab_register).performClick();
            // Runs the tab switch's fragment transaction at once rather than on a later loop pass.
            auth.getSupportFragmentManager().executePendingTransactions();
            idleFor(3000);
            // then a late failed login and a late reset
            backend.answer("Account/login", 1000, 500, "{}");
            backend.answer("Account/password-reset", 1000, 200, null);
            click(auth, R.id.tab_login);
        }
        // and a late registration, after the user turned to Log in
        backend.answer("Account/register", 1000, 200, null);
        // register returns the screen right after the click, so the switch to Log in happens while
        // the registration answer is still pending.
        click(register("bob@mail.example", "Bob Ray", "bob", "secret1"), R.id.tab_login);
        idleFor(3000);
    }

    @Test
    public void registerSignsInAndGoesOnToFindFriends() throws Exception {
        Activity auth = register("ana@mail.example", "Ana Lee", "ana", "secret1");
        Intent next = waitForNext(auth);
        assertEquals(FindFriendsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Register", next.getStringExtra("activity"));
        assertTrue(auth.isFinishing());
        // The id stored in the preferences must match the one the backend assigned, so the app is
        // signed in without a separate login.
        assertEquals(backend.user("ana").id, prefs("app_user_id"));
        assertEquals("Ana Lee", backend.user("ana").fullname);
    }

    @Test
    public void registerChecksEachFieldInTurnAndShowsTheServersRefusal() throws Exception {
        backend.addUser("ana", "secret1", "ana@mail.example", "Ana Lee");
        // All-empty input fails first on the e-mail field.
        Activity auth = register("", "", "", "");
        assertEquals(string(R.string.error_email), error(auth, R.id.edit_email_register));
        // Each row holds the field to fill, its value, the field expected to show the error, and
        // that error. Fixing one field moves the error to the next in order: e-mail, username,
        // full name, password, and then a weak password.
        String[][] steps = {
                {"" + R.id.edit_email_register, "bob@mail", "" + R.id.edit_email_register, string(R.string.error_email_valid)},
                {"" + R.id.edit_email_register, "bob@mail.example", "" + R.id.edit_username_register, string(R.string.error_username)},
                {"" + R.id.edit_username_register, "ana", "" + R.id.edit_full_name, string(R.string.error_full_name)},
                {"" + R.id.edit_full_name, "Bob Ray", "" + R.id.edit_password_register, string(R.string.error_password)},
                {"" + R.id.edit_password_register, "abc12", "" + R.id.edit_password_register, string(R.string.error_password_weak)},
        };
        for (String[] step : steps) {
            type(auth, Integer.parseInt(step[0]), step[1]);
            click(auth, R.id.btn_register_in);
            assertEquals(step[3], error(auth, Integer.parseInt(step[2])));
        }
        // abc123 passes the form's checks, so the request reaches the server, which refuses the
        // taken username ana.
        type(auth, R.id.edit_password_register, "abc123");
        click(auth, R.id.btn_register_in);
        waitToShow(auth, "The username ana is taken.");
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void registerWithFacebookPrefillsTheFormAndUploadsThePictureAfterLogin() throws Exception {
        // Real image bytes let the fetched picture decode into a bitmap.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/btn_like.png").toPath());
        SimpleFacebook.setProfile(new Profile("fb42", "ana@mail.example", "Ana", "Lee", backend.addFile("image/png", png)));
        final Activity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(auth, R.id.tab_register);
        click(auth, R.id.btn_register_fb);
        // The form is filled from the profile: the e-mail as it is, and the first and last names
        // joined with a space.
        assertEquals("ana@mail.example", text(auth, R.id.edit_email_register));
        assertEquals("Ana Lee", text(auth, R.id.edit_full_name));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the picture is fetched and saved as the file to upload
                return auth.getCacheDir().list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // upload_ is the prefix that createFileFromBitmap gives its temp files, so
                        // any such file means the picture was saved.
                        return name.startsWith("upload_");
                    }
                }).length > 0;
            }
        });
        type(auth, R.id.edit_username_register, "ana");
        type(auth, R.id.edit_password_register, "secret1");
        click(auth, R.id.btn_register_in);
        assertEquals(FindFriendsActivity.class.getName(), waitForNext(auth).getComponent().getClassName());
        // The Facebook id reaches the backend as registeredid, and the existence of a picture URL
        // shows the upload ran after registration.
        assertEquals("fb42", backend.user("ana").registeredid);
        assertNotNull(backend.user("ana").profilepictureurl);
    }

    @Test
    public void registerPrefillsTheEmailFromTheDevicesAccounts() {
        // Only account names that look like e-mail addresses are used, so this account qualifies.
        shadowOf(AccountManager.get(context())).addAccount(new Account("ana@mail.example", "com.google"));
        Activity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(auth, R.id.tab_register);
        assertEquals("ana@mail.example", text(auth, R.id.edit_email_register));
    }

    /**
     * Opens a fresh auth screen, switches to Register, fills all four fields and submits; empty
     * strings are typed too, so validation can be tested.
     */
    static Activity register(String email, String fullname, String username, String password) {
        Activity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(auth, R.id.tab_register);
        type(auth, R.id.edit_email_register, email);
        type(auth, R.id.edit_full_name, fullname);
        type(auth, R.id.edit_username_register, username);
        type(auth, R.id.edit_password_register, password);
        click(auth, R.id.btn_register_in);
        return auth;
    }

    /** The user waits a while: messages go, animations end. */
    static void letTimePass() {
        // Ten seconds of main-looper time run at once, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Returns null for a key that was never stored, as Utils does.
     */
    static String prefs(String key) {
        return mk.threep.sharemeapp.util.Utils.getStringFromPrefs(context(), key);
    }
}
