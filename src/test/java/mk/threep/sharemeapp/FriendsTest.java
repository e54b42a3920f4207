/*
 * Runs FindFriendsActivity under Robolectric through its Facebook, Twitter and contacts tabs and
 * its Done action, opened with the "activity" extra set to "Register" or "Settings". Facebook
 * friends are the ones handed to SimpleFacebook.setFriends and matched with accounts on the
 * backend; Twitter friends come from a TwitterStub server that twitter4j is pointed at; contacts
 * come from the Contacts provider registered under the ContactsContract authority. Rows are read
 * back as "name: button" strings and compared after idling, while backend.answer and an expired
 * token force the failure paths.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.widget.WebDialog;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.activities.SuggestedUsersActivity;
import mk.threep.sharemeapp.stubs.TwitterStub;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding friends (Facebook, Twitter, the phone's contacts) and its Done, from registration or Settings. */
public class FriendsTest extends AppTest {

    /**
     * The id of the signed-in user; findFriends() signs in only while it is null, so later calls
     * in a test reuse the same account.
     */
    private String me;

    private FindFriendsActivity findFriends(String from) {
        if (me == null) {
            // SimpleFacebook is reset before the first sign-in, so no friends set up by an earlier
            // test remain.
            SimpleFacebook.reset();
            me = signIn("newbie", "New Person");
        }
        // The "activity" extra decides where Done leads: "Settings" only closes the screen,
        // "Register" goes on to SuggestedUsersActivity.
        return Robolectric.buildActivity(FindFriendsActivity.class, new Intent().putExtra("activity", from)).setup().get();
    }

    /** Ann (Facebook fb1, not followed), Bob (fb2, followed) and Carl (fb3, no account) as Facebook friends. */
    private FindFriendsActivity facebookFriends() {
        me = signIn("newbie", "New Person");
        // registeredid links Ann's account to the Facebook id fb1, which is how the friend list is
        // matched with the backend's accounts.
        backend.user(backend.addUser("ann", "secret1", "ann@mail.example", "Ann Smith")).registeredid = "fb1";
        String bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Jones");
        backend.user(bob).registeredid = "fb2";
        // The user follows Bob, so his row offers Unfollow, while Ann's offers Follow and Carl,
        // who has no account, gets Invite.
        backend.follow(me, bob);
        SimpleFacebook.reset();
        SimpleFacebook.setFriends(Arrays.asList(new Profile("fb1", null, "Ann", "Smith", backend.url() + "/files/a.png"),
                new Profile("fb2", null, "Bob", "Jones", backend.url() + "/files/b.png"),
                new Profile("fb3", null, "Carl", "Stone", backend.url() + "/files/c.png")));
        // me is already set at this point, so findFriends() does not sign in a second time.
        return findFriends("Register");
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.find_friends_list);
    }

    /** The shown rows as "name: button" ("-" for a hidden button). */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A null list or adapter yields an empty list instead of an exception, so assertRows can
        // keep waiting while a tab loads; only the visible children are read.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getChildCount(); i++) {
            TextView button = (TextView) list.getChildAt(i).findViewById(R.id.btn_contact_invite);
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_row_contacts)).getText() + ": "
                    + (button.getVisibility() == View.VISIBLE ? button.getText() : "-"));
        }
        return rows;
    }

    /** Waits for the shown list (Twitter's takes its list out while it loads) to read these rows. */
    private static void assertRows(final Activity activity, String... expected) throws Exception {
        final List<String> want = Arrays.asList(expected);
        // If idleUntil gives up with an AssertionError, assertEquals repeats the comparison so the
        // failure shows the wanted rows beside the actual ones.
        try {
            idleUntil(() -> rows(list(activity)).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows(list(activity)));
        }
    }

    private static void click(ListView list, int row) {
        // row counts from the first visible child, not from the adapter's position.
        list.getChildAt(row).findViewById(R.id.btn_contact_invite).performClick();
    }

    private static void search(Activity activity, String text) {
        // Searching means expanding the search item and setting its text; an empty text brings
        // back all the rows.
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((EditText) item.getActionView()).setText(text);
    }

    @Test
    public void facebookConnectListsFriendsAsFollowUnfollowOrInvite() throws Exception {
        FindFriendsActivity activity = facebookFriends();
        // With an expired token, the Facebook login shows the connection error, sets no adapter
        // and hides the progress bar.
        Utils.setStringToPrefs(activity, "app_token", "expired");
        activity.findViewById(R.id.btn_findfriends_login).performClick();
        waitToShow(activity, string(R.string.error_connection));
        assertNull(list(activity).getAdapter());
        assertFalse(activity.findViewById(R.id.progress_bar_find_friends).isShown());
        // A find-friends answer with a body of "null" must also leave the progress bar hidden once
        // the tab has loaded.
        backend.answer("Profile/find-friends", 0, 200, "null");
        click(activity, R.id.tab_facebook);
        idleUntil(() -> !activity.findViewById(R.id.progress_bar_find_friends).isShown());
        backend.answer("Profile/find-friends", 0, 200, null);

        // Signed in to Facebook already: the tab lists the friends at once, matched with the accounts.
        Utils.setStringToPrefs(activity, "app_token", backend.signIn(me));
        click(activity, R.id.tab_facebook);
        // Ann has an account that is not followed (Follow), Bob is followed (Unfollow) and Carl
        // has no account (Invite).
        assertRows(activity, "Ann Smith: Follow", "Bob Jones: Unfollow", "Carl Stone: Invite");
        assertFalse(activity.findViewById(R.id.btn_findfriends_login).isShown());
    }

    @Test
    public void facebookFollowUnfollowInviteAndFilter() throws Exception {
        FindFriendsActivity activity = facebookFriends();
        activity.findViewById(R.id.btn_findfriends_login).performClick();
        ListView list = list(activity);
        assertRows(activity, "Ann Smith: Follow", "Bob Jones: Unfollow", "Carl Stone: Invite");
        long threads = requestThreads();
        // getView with no view to reuse builds a fresh row; the thread count shows that building
        // it started no request of its own.
        list.getAdapter().getView(0, null, list); // a new row starts no request threads of its own
        assertEquals(threads, requestThreads());

        click(list, 0);
        click(list, 1);
        assertRows(activity, "Ann Smith: Unfollow", "Bob Jones: Follow", "Carl Stone: Invite");
        // After the two clicks, only Ann is in the user's following set: following Ann added her
        // and unfollowing Bob removed him.
        assertEquals(Arrays.asList(backend.user("ann").id), new ArrayList<String>(backend.user(me).following));

        // With a post id set, the Facebook invite for Carl ends as sent and shows msg_succes_fb;
        // with null at 497 it ends as cancelled and shows msg_cancel_fb.
        WebDialog.setPostId("post1");
        click(list, 2);
        waitToShow(activity, string(R.string.msg_succes_fb));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        WebDialog.setPostId(null);
        click(list, 2);
        waitToShow(activity, string(R.string.msg_cancel_fb));

        // "sTO" in mixed case matches only "Carl Stone", so the filter ignores case and matches
        // inside a name.
        search(activity, "sTO");
        assertRows(activity, "Carl Stone: Invite");
        // Clearing the search brings back all three rows with the follow states set by the earlier
        // clicks.
        search(activity, "");
        assertRows(activity, "Ann Smith: Unfollow", "Bob Jones: Follow", "Carl Stone: Invite");
    }

    @Test
    public void twitterConnectThroughOAuthListsAndFiltersFriends() throws Exception {
        TwitterStub twitter = new TwitterStub();
        twitter.start(0);
        twitter.pointTwitter4jHere();
        twitter.addAccount(1, "newtw", "New Person", null);
        twitter.addAccount(2, "anntw", "Ann Smith", twitter.url() + "/ann.png");
        twitter.addAccount(3, "bobby", "Bob Jones", null);
        // newtw, the account that signs in, has two friends, anntw and bobby.
        twitter.addFriend("newtw", "anntw");
        twitter.addFriend("newtw", "bobby");
        try {
            FindFriendsActivity activity = findFriends("Register");
            click(activity, R.id.tab_twitter);
            ViewGroup layout = (ViewGroup) activity.findViewById(R.id.main_find_friends_layout);

            // A redirect the authorize page did not approve: no access token, the button comes back.
            activity.findViewById(R.id.btn_findfriends_login).performClick();
            // The authorize page is a WebView added as the layout's last child, so the test waits
            // for that child to appear.
            idleUntil(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof WebView);
            WebView page = (WebView) layout.getChildAt(layout.getChildCount() - 1);
            // A callback with a verifier the stub never issued is handled by the app (true), gets
            // no access token, shows the error, brings the button back and stores no user id.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "oauth://t4jsample?oauth_verifier=x"));
            waitToShow(activity, string(R.string.error_twitter_connection));
            assertTrue(activity.findViewById(R.id.btn_findfriends_login).isShown());
            assertNull(Utils.getStringFromPrefs(activity, "oauth_uuser_id"));

            activity.findViewById(R.id.btn_findfriends_login).performClick();
            idleUntil(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof WebView);
            page = (WebView) layout.getChildAt(layout.getChildCount() - 1);
            String url = shadowOf(page).getLastLoadedUrl();
            // The first page loaded is the stub's authorize URL carrying the request token.
            assertTrue(url, url.startsWith(twitter.url() + "/oauth/authorize?oauth_token="));
            // A URL other than the callback returns false, so the WebView goes on loading it
            // itself.
            assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, twitter.url() + "/oauth/authorize"));
            // approve gives the callback URL for this token approved as newtw; handling it lists
            // the friends and stores the user's id and name.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, twitter.approve(url, "newtw"));
            assertRows(activity, "Ann Smith @anntw: -", "Bob Jones @bobby: -");
            assertEquals("1", Utils.getStringFromPrefs(activity, "oauth_uuser_id"));
            assertEquals("newtw", Utils.getStringFromPrefs(activity, "oauth_user_name"));

            // "BOBB" matches the handle bobby and "smith" matches Ann's name, so the filter looks
            // at both and ignores case.
            search(activity, "BOBB");
            assertRows(activity, "Bob Jones @bobby: -");
            search(activity, "smith");
            assertRows(activity, "Ann Smith @anntw: -");

            // Connected before: the tab lists the friends with the stored token, no button.
            click(activity, R.id.tab_facebook);
            click(activity, R.id.tab_twitter);
            assertRows(activity, "Ann Smith @anntw: -", "Bob Jones @bobby: -");
        } finally {
            twitter.stop();
        }
    }

    @Test
    public void twitterConnectLeftOrUnansweredOpensNoPageAndBringsTheButtonBack() throws Exception {
        TwitterStub twitter = new TwitterStub();
        twitter.start(0);
        twitter.pointTwitter4jHere();
        FindFriendsActivity activity = findFriends("Register");
        // A second screen that starts the Twitter login and is left at once must not disturb the
        // first one.
        ActivityController<FindFriendsActivity> left =
                Robolectric.buildActivity(FindFriendsActivity.class, new Intent().putExtra("activity", "Register")).setup();
        click(left.get(), R.id.tab_twitter);
        left.get().findViewById(R.id.btn_findfriends_login).performClick();
        leave(left);

        // With the server stopped, the login gets no answer: the error is shown and the button
        // comes back.
        twitter.stop();
        click(activity, R.id.tab_twitter);
        activity.findViewById(R.id.btn_findfriends_login).performClick();
        waitToShow(activity, string(R.string.error_twitter_connection));
        assertTrue(activity.findViewById(R.id.btn_findfriends_login).isShown());
    }

    /** The phone's contacts: SQLite tables named after the ContactsContract paths the app queries. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so every provider starts with empty
            // tables.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, contact_id INTEGER, display_name TEXT)");
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE emails (contact_id INTEGER, data1 TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            // Maps a path to a table: "/data/phones" gives "phones", "/raw_contacts" gives
            // "raw_contacts".
            return uri.getPath().replace("/data/", "").replace("/", "");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The app's selection and arguments go to SQLite unchanged, so its where-clauses must
            // name these tables' columns.
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the URI; a failed SQLite insert returns -1, which is
            // what gets appended then.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void addContact(int id, String account, String name, String phone, String email) {
        ContentResolver resolver = context().getContentResolver();
        ContentValues values = new ContentValues();
        // The same values go first to contacts and then, with account_type and contact_id added,
        // to raw_contacts, so both rows carry the same _id.
        values.put("_id", id);
        values.put("display_name", name);
        resolver.insert(ContactsContract.Contacts.CONTENT_URI, values);
        values.put("account_type", account);
        values.put("contact_id", id);
        resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        values = new ContentValues();
        values.put("contact_id", id);
        values.put("data1", phone);
        // A null phone or email adds no data row, which decides which invite options the contact
        // gets.
        if (phone != null) resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        values.put("data1", email);
        if (email != null) resolver.insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, values);
    }

    /** Taps the row's Invite and returns the popup's items; the first is then chosen. */
    private static List<String> invite(ListView list, int row) {
        click(list, row);
        // Idling lets the popup open before it is read.
        shadowOf(list.getContext().getMainLooper()).idle();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) items.add("" + popup.getAdapter().getItem(i));
        // Picking item 0 starts the first invite method, which the tests then read with
        // getNextStartedActivity.
        popup.performItemClick(null, 0, 0);
        return items;
    }

    @Test
    public void contactsListedFilteredAndInvitedBySmsOrEmail() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        FindFriendsActivity activity = findFriends("Register");
        List<Runnable> loads = new ArrayList<Runnable>();
        // The loads are held back instead of run, so that the search can be typed before the
        // contacts are in.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(activity, R.id.tab_contacts);
        search(activity, "ZO"); // typed before the contacts are in
        shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).collapseActionView();
        // The executor is reset before the held loads are run, so later loads run normally.
        ShadowPausedAsyncTask.reset();
        for (Runnable load : loads) load.run();
        // No contacts exist yet, so the tab ends on its no-contacts text.
        idleUntil(() -> activity.findViewById(R.id.txt_no_contacts).isShown());

        addContact(1, "local", "Zoe Phone", "555-0101", null);
        addContact(2, "local", "Adam Mail", null, "adam@mail.example");
        // Gina's account type is com.google and she is not among the rows at 666, unlike the three
        // local contacts, which are sorted by name.
        addContact(3, "com.google", "Gina Google", "555-0103", null);
        addContact(4, "local", "Mia Both", "555-0104", "mia@mail.example");
        click(activity, R.id.tab_contacts);
        ListView list = list(activity);
        assertRows(activity, "Adam Mail: Invite", "Mia Both: Invite", "Zoe Phone: Invite");
        assertFalse(activity.findViewById(R.id.txt_no_contacts).isShown());

        // Adam has only an email, so the one option is e-mail, sent with ACTION_SENDTO to a mailto
        // address.
        assertEquals(Arrays.asList("Send an e-mail"), invite(list, 0));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:adam@mail.example", sent.getDataString());
        // Mia has both, so SMS comes first and, chosen, sends to smsto with her number.
        assertEquals(Arrays.asList("Send an SMS", "Send an e-mail"), invite(list, 1));
        assertEquals("smsto:555-0104", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("Send an SMS"), invite(list, 2));
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:555-0101", sent.getDataString());
        // The SMS carries the invite text in the "sms_body" extra.
        assertEquals(activity.getString(R.string.msg_invite_friend), sent.getStringExtra("sms_body"));

        search(activity, "ZO");
        assertRows(activity, "Zoe Phone: Invite");
        // Collapsing the search view lifts the filter and brings back all three rows.
        shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).collapseActionView();
        assertRows(activity, "Adam Mail: Invite", "Mia Both: Invite", "Zoe Phone: Invite");
    }

    @Test
    public void doneFromSettingsClosesAndAfterRegisterGoesToSuggestedUsers() throws Exception {
        FindFriendsActivity settings = findFriends("Settings");
        click(settings, R.id.tab_twitter);
        // From Settings, Done closes the screen and starts nothing, even after a switch to the
        // Twitter tab.
        shadowOf(settings).getOptionsMenu().performIdentifierAction(R.id.menu_done, 0);
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Built directly instead of through findFriends(); me is already set, so the same account
        // stays signed in.
        FindFriendsActivity register = Robolectric.buildActivity(FindFriendsActivity.class,
                new Intent().putExtra("activity", "Register")).setup().get();
        shadowOf(register).getOptionsMenu().performIdentifierAction(R.id.menu_done, 0);
        assertTrue(register.isFinishing());
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SuggestedUsersActivity.class.getName(), next.getComponent().getClassName());
        // After registration Done starts SuggestedUsersActivity with the "friends" fragment.
        assertEquals("friends", next.getStringExtra("fragment"));
    }
}
