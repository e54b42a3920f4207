/*
 * Tests the signed-in user's account screens: SettingsActivity, EditProfileActivity,
 * ChangePasswordActivity, PolicyWebViewActivity, and log out back to AuthenticationActivity. Each
 * test signs in, seeds the backend stub, opens a screen directly or through openFromProfile, waits
 * for its content view to show, acts through save() on the options menu, then checks the activity
 * result and the user stored in the stub. Slow answers set with backend.answer, followed by leave,
 * check that replies arriving after a screen is gone are dropped.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import mk.threep.sharemeapp.activities.AuthenticationActivity;
import mk.threep.sharemeapp.activities.ChangePasswordActivity;
import mk.threep.sharemeapp.activities.EditProfileActivity;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.PolicyWebViewActivity;
import mk.threep.sharemeapp.activities.SettingsActivity;
import mk.threep.sharemeapp.stubs.BackendStub;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's account: settings, log out, deactivate, the site's pages, edit profile, change password. */
public class SettingsTest extends AppTest {

    /**
     * Kept in the same order as the names array in settingsLoadAndSaveTheSevenSwitches, which
     * pairs them by index; reordering one without the other breaks that test.
     */
    private static final int[] SWITCHES = {R.id.switch_private_profile, R.id.switch_share_fb, R.id.switch_share_twitter,
            R.id.switch_likes, R.id.switch_comments, R.id.switch_followers, R.id.switch_tags};

    @Test
    public void settingsLoadAndSaveTheSevenSwitches() throws Exception {
        String id = signIn("ana", "Ana Lee");
        String[] names = {"privateprofile", "sharingfacebook", "sharingtwitter", "likes", "comments", "followers", "tagged"};
        // Even indices start true (privateprofile, sharingtwitter, comments, tagged) and odd ones
        // false; each switch is clicked once, so every saved value must be the opposite, i % 2 !=
        // 0.
        for (int i = 0; i < names.length; i++) backend.user(id).settings.put(names[i], i % 2 == 0);
        Activity settings = openFromProfile(R.id.layout_profile_settings);
        waitUntilShown(settings, R.id.settings_content);
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(names[i], i % 2 == 0, checked(settings, SWITCHES[i]));
            settings.findViewById(SWITCHES[i]).performClick();
        }
        save(settings);
        waitUntilFinished(settings);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], i % 2 != 0, backend.user(id).settings.get(names[i]));
    }

    @Test
    public void logOutGoesBackToTheLoginScreen() throws Exception {
        signIn("ana", "Ana Lee");
        Activity settings = openFromProfile(R.id.layout_profile_settings);
        click(settings, R.id.layout_log_out);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the signed-in screens from the task, so back cannot
        // return to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity start = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        assertTrue(start.findViewById(R.id.btn_log_in).isShown());
        // No further activity is started, so the login screen stays instead of forwarding to
        // MainActivity, which shows the signed-in state was cleared.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void deactivateAfterTheConfirmDialogEndsTheAccount() throws Exception {
        String id = signIn("ana", "Ana Lee");
        Activity settings = settings();
        click(settings, R.id.btn_deactive_acc);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_deactivate_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AuthenticationActivity.class.getName(), waitForNext(settings).getComponent().getClassName());
        // The stub marks the account inactive, and logging in with the old password then shows the
        // login error.
        assertFalse(backend.user(id).active);
        waitToShow(logIn("ana", "secret1"), string(R.string.error_login));
    }

    @Test
    public void termsPrivacyAndBlogOpenTheirPages() throws Exception {
        signIn("ana", "Ana Lee");
        Activity settings = settings();
        int[] links = {R.id.layout_terms_service, R.id.layout_privacy_policy, R.id.layout_blog};
        String[] pages = {"/terms", "/privacy", "/blog"};
        for (int i = 0; i < links.length; i++) {
            click(settings, links[i]);
            Intent next = shadowOf(settings).getNextStartedActivity();
            // The "param" extra is the link's index, 0 to 2, and the page loads Utils.API_URL plus
            // the path at the same index.
            assertEquals(i, next.getIntExtra("param", -1));
            Activity page = Robolectric.buildActivity(PolicyWebViewActivity.class, next).setup().get();
            // The WebView is read as the first child of the content view.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(Utils.API_URL + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void editProfileLoadsPicksAGenderAndSaves() throws Exception {
        String id = signIn("ana", "Ana Lee");
        Activity edit = openFromProfile(R.id.layout_profile_edit);
        waitUntilShown(edit, R.id.edit_profile_content);
        assertEquals("Ana Lee", text(edit, R.id.edit_update_name));
        assertEquals("ana", text(edit, R.id.edit_update_username));
        assertEquals("ana@mail.example", text(edit, R.id.edit_update_email));
        // The seeded user reads as male; picking female must change both the label and, after
        // saving, the stored gender.
        assertEquals(string(R.string.menu_male), text(edit, R.id.edit_gender_txt));
        click(edit, R.id.edit_gender_layout);
        choose(string(R.string.menu_female));
        assertEquals(string(R.string.menu_female), text(edit, R.id.edit_gender_txt));
        type(edit, R.id.edit_update_bio, "Photos of the sea");
        save(edit);
        waitUntilFinished(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(string(R.string.crouton_update_info_sucsess), shadowOf(edit).getResultIntent().getStringExtra("msgsuccsess"));
        BackendStub.User user = backend.user(id);
        assertEquals("Photos of the sea", user.bio);
        assertEquals(string(R.string.menu_female), user.gender);
    }

    @Test
    public void editProfileChecksEachFieldInTurnAndShowsTheServersRefusal() throws Exception {
        signIn("ana", "Ana Lee");
        backend.addUser("bob", "secret1", "bob@mail.example", "Bob Ray");
        Activity edit = editProfile();
        // Each row pairs a field with the error it must show: email empty, email without a full
        // domain, username empty, name empty. After each error the fixed value makes that check
        // pass, except row 0, whose email the next row overwrites anyway. The last fix sets the
        // username to "bob", which passes locally but is refused by the server, so the activity
        // must stay open.
        int[][] fields = {{R.id.edit_update_email, R.string.error_email}, {R.id.edit_update_email, R.string.error_email_valid},
                {R.id.edit_update_username, R.string.error_username}, {R.id.edit_update_name, R.string.error_full_name}};
        String[] typed = {"", "ana@mail", "", ""};
        String[] fixed = {null, "ana@mail.example", "bob", "Ana Lee"};
        for (int i = 0; i < fields.length; i++) {
            type(edit, fields[i][0], typed[i]);
            save(edit);
            assertEquals(string(fields[i][1]), error(edit, fields[i][0]));
            if (fixed[i] != null) type(edit, fields[i][0], fixed[i]);
        }
        save(edit);
        waitToShow(edit, "The username bob is taken.");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePasswordLetsOnlyTheNewOneLogIn() throws Exception {
        signIn("ana", "Ana Lee");
        Activity edit = editProfile();
        click(edit, R.id.change_pass_layout);
        Intent next = shadowOf(edit).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        fill(change, "secret1", "secret2", "secret2");
        waitUntilFinished(change);
        // The signed-in flag is cleared so both logIn calls below go through the login screen.
        Utils.setBooleanToPrefs(context(), "key_logged_in", false); // signed out, as the settings' log out does

        waitToShow(logIn("ana", "secret1"), string(R.string.error_login));
        assertEquals(MainActivity.class.getName(), waitForNext(logIn("ana", "secret2")).getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheCurrentPassword() throws Exception {
        signIn("ana", "Ana Lee");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fill(change, "", "secret2", "secret2");
        assertEquals(string(R.string.error_old_pass), error(change, R.id.old_password));
        fill(change, "secret1", "abc12", "abc12");
        assertEquals(string(R.string.error_password_weak), error(change, R.id.edit_update_password));
        // "Secret2" differs only in case, so the match check is expected to be case-sensitive.
        fill(change, "secret1", "secret2", "Secret2");
        assertEquals(string(R.string.error_fields_match), error(change, R.id.edit_update_password_confirm));
        // A wrong current password passes the local checks and is refused by the server, leaving
        // the stored password unchanged.
        fill(change, "secret9", "secret2", "secret2");
        waitToShow(change, "The current password is wrong.");
        assertFalse(change.isFinishing());
        assertEquals("secret1", backend.user("ana").password);

        // closed before the server's ok comes: the change holds all the same
        backend.answer("Profile/change-password", 1000, 200, null);
        ActivityController<ChangePasswordActivity> left = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        fill(left.get(), "secret1", "secret2", "secret2");
        idleFor(300); // the request is out
        leave(left);
        assertEquals("secret2", backend.user("ana").password);
    }

    @Test
    public void answersComingAfterTheScreenIsLeftAreDropped() throws Exception {
        signIn("ana", "Ana Lee");
        // Saves that succeed or fail, a deactivation and the loads, once the screen has gone
        for (int status : new int[] {200, 500}) {
            // A 200 answer carries a body with stat ok and a 500 answer an empty object; both
            // arrive a second late, after leave.
            String body = status == 200 ? "{\"stat\":\"ok\"}" : "{}";
            backend.answer("Profile/edit-profile", 1000, status, body);
            backend.answer("Profile/update-user-settings", 1000, status, body);
            ActivityController<EditProfileActivity> edit = Robolectric.buildActivity(EditProfileActivity.class).setup();
            waitUntilShown(edit.get(), R.id.edit_profile_content);
            save(edit.get());
            leave(edit);
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
            waitUntilShown(settings.get(), R.id.settings_content);
            save(settings.get());
            leave(settings);
        }
        backend.answer("Account/deactivate", 1000, 200, "{\"stat\":\"ok\"}");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        waitUntilShown(settings.get(), R.id.settings_content);
        click(settings.get(), R.id.btn_deactive_acc);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deactivate request go out before the screen is left.
        idle();
        leave(settings);
        backend.answer("Profile/get-edit-profile-info", 1000, 200, "{\"fullname\":\"Ana Lee\"}");
        leave(Robolectric.buildActivity(EditProfileActivity.class).setup());
        backend.answer("Profile/get-user-settings", 1000, 200, "{\"likes\":true}");
        leave(Robolectric.buildActivity(SettingsActivity.class).setup());
    }

    /** Opens the own profile in the main screen and follows one of its links (settings or edit profile). */
    private Activity openFromProfile(final int link) throws Exception {
        // The profile tab loads its header asynchronously, so the link is clicked only once it
        // exists and is shown.
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_profile);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(link) != null && main.findViewById(link).isShown();
            }
        });
        click(main, link);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started activity is built from the intent's component class, so this returns
        // whichever screen the link opened.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private Activity settings() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitUntilShown(settings, R.id.settings_content);
        return settings;
    }

    private Activity editProfile() throws Exception {
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitUntilShown(edit, R.id.edit_profile_content);
        return edit;
    }

    /**
     * Types all three fields, overwriting earlier values, then saves, so each call is one complete
     * attempt.
     */
    private static void fill(Activity change, String old, String password, String confirm) {
        type(change, R.id.old_password, old);
        type(change, R.id.edit_update_password, password);
        type(change, R.id.edit_update_password_confirm, confirm);
        save(change);
    }

    /** Taps the action bar's save item. */
    private static void save(Activity activity) {
        // Checking visibility first makes a hidden save item fail the test instead of acting as a
        // user could not.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_save).isVisible());
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_save, 0);
    }

    private static void waitUntilShown(final Activity activity, final int id) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).isShown();
            }
        });
    }

    private static void waitUntilFinished(final Activity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * The cast to CompoundButton covers every switch in SWITCHES.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }
}
