/*
 * Tests the profile screens under Robolectric against the in-process backend stub: the profile tab
 * of MainActivity, UserProfile opened for another user or for oneself, and the followers and
 * following lists of Followers_isActivity. Each test seeds users, posts and follows in backend,
 * builds an activity, waits on its views with idleUntil, taps views, and checks both the shown
 * text and the stub's stored state. backend.answer overrides one route's delay, status and body to
 * force failures or slow replies, and a later answer with a null body restores the normal reply
 * before steps that need it. ownProfile is the shared way into one's own profile.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import mk.threep.sharemeapp.activities.Followers_isActivity;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Own and other users' profiles, follows, the profile picture and the followers and following lists. */
public class ProfileTest extends AppTest {

    /** MainActivity with its Profile place chosen, once the header has loaded. */
    private MainActivity ownProfile() throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        // The profile fragment is added under the tag "tab3" only after the click, so looking up
        // its list any earlier would find nothing.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab3") != null);
        final ListView list = list(main, "tab3", R.id.list_profile_feed);
        // Waiting for a child row lets callers read row 0, the header, straight away.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return main;
    }

    /**
     * Anna has two posts and Bob one, so the header counts 2 posts and the feed holds Anna's only:
     * row 0 is the header, row 1 the newer post (gone) and row 2 the older one (kept).
     */
    @Test
    public void ownProfileShowsHeaderAndOwnPostsToLikeEditAndDelete() throws Exception {
        annaFollowsBob();
        backend.user(anna).bio = "I share things";
        backend.follow(bob, anna);
        String kept = backend.addPost(anna, "text", "first words", null, "");
        final String gone = backend.addPost(anna, "image", "", backend.url() + "/files/p.jpg", "to delete");
        // The null location is why the edit intent's "latitude" extra is expected to be an empty
        // string.
        backend.post(gone).location = null; // a post without a place
        backend.addPost(bob, "text", "Bob's post", null, "");
        MainActivity main = ownProfile();
        final ListView list = list(main, "tab3", R.id.list_profile_feed);
        // Three rows are expected: the header plus Anna's two posts.
        scrollToEnd(list, 3);
        View header = row(list, 0);
        assertEquals("Anna Smith", text(header, R.id.txt_profile_name));
        assertEquals(" - I share things", text(header, R.id.txt_profile_description));
        assertEquals("2", text(header, R.id.txt_profile_posts));
        assertEquals("1", text(header, R.id.txt_profile_followers));
        assertEquals("1", text(header, R.id.txt_profile_following));
        assertEquals("Anna Smith", text(row(list, 2), R.id.txt_user_name));
        assertEquals("first words", text(row(list, 2), R.id.txt_post_text));

        row(list, 2).findViewById(R.id.btn_like_post).performClick();
        // Both the stub's like set and the button label must change; "1 Like" is the count after
        // this single like.
        idleUntil(() -> backend.post(kept).likes.contains(anna) && text(row(list, 2), R.id.btn_like_post).equals("1 Like"));

        row(list, 1).findViewById(R.id.btn_more_post).performClick();
        choose("Edit");
        Intent edit = next(main);
        assertEquals("Edit", edit.getStringExtra("fragment"));
        assertEquals(gone, edit.getStringExtra("postid"));
        assertEquals("to delete", edit.getStringExtra("caption"));
        assertEquals("", edit.getStringExtra("latitude"));

        row(list, 1).findViewById(R.id.btn_more_post).performClick();
        choose("Delete");
        // After the delete the adapter holds 2 entries, the header and the kept post, which moves
        // up to row 1.
        idleUntil(() -> backend.post(gone) == null && list.getAdapter().getCount() == 2);
        assertEquals("first words", text(row(list, 1), R.id.txt_post_text));
    }

    /**
     * The button label follows the server: a second UserProfile reads the follow state again and
     * must show what the stub now holds.
     */
    @Test
    public void anotherUsersProfileFollowsAndUnfollowsByTheServersState() throws Exception {
        anna = signIn("anna", "Anna Smith");
        bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Jones");
        Intent intent = new Intent(context(), UserProfile.class).putExtra("userWhoAsk", bob);
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        final View root = profile.getWindow().getDecorView();
        // Bob has shared nothing, so the empty message for another user shows and the prompt to
        // share something stays hidden.
        idleUntil(() -> root.findViewById(R.id.txt_no_posts).isShown());
        assertEquals("This user has not shared anything yet", text(root, R.id.txt_no_posts));
        assertFalse(root.findViewById(R.id.txt_share_something).isShown());
        // The name and the button label are joined so one assertion covers both.
        assertEquals("Bob Jones Follow", text(root, R.id.txt_profile_name) + " " + text(root, R.id.frag_follow));

        root.findViewById(R.id.frag_follow).performClick();
        idleUntil(() -> backend.user(anna).following.contains(bob) && text(root, R.id.frag_follow).equals("Unfollow"));
        // This new screen shows "Unfollow" only if it reads the follow from the stub, because
        // nothing is carried over from the first screen.
        UserProfile again = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        final View root2 = again.getWindow().getDecorView();
        idleUntil(() -> root2.findViewById(R.id.frag_follow) != null && text(root2, R.id.frag_follow).equals("Unfollow"));
        root2.findViewById(R.id.frag_follow).performClick();
        idleUntil(() -> !backend.user(anna).following.contains(bob) && text(root2, R.id.frag_follow).equals("Follow"));

        // one's own id shows one's own profile, whose posts can be edited from there too
        String mine = backend.addPost(anna, "text", "mine", null, "old");
        Utils.setStringToPrefs(context(), "shareme_prefs", "480"); // as MainActivity keeps it
        intent.putExtra("userWhoAsk", anna);
        UserProfile own = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        final ListView list = (ListView) own.findViewById(R.id.list_profile_feed);
        idleUntil(() -> list.getAdapter() != null);
        // For one's own id the header carries the edit layout and no follow button.
        assertNotNull(row(list, 0).findViewById(R.id.layout_profile_edit));
        assertNull(own.findViewById(R.id.frag_follow));
        // Row 1 is the only post, since row 0 is the header.
        row(list, 1).findViewById(R.id.btn_more_post).performClick();
        choose("Edit");
        Intent edit = next(own);
        assertEquals(mine, edit.getStringExtra("postid"));
        // The caption is changed in the stub before the result arrives, so a row reading "new"
        // proves the profile reloaded its posts on RESULT_OK instead of keeping its old copy.
        backend.post(mine).caption = "new";
        shadowOf(own).receiveResult(edit, Activity.RESULT_OK, null);
        idleUntil(() -> list.getAdapter() != null && text(row(list, 1), R.id.txt_post_name).equals("new"));
    }

    /**
     * NATIVE graphics really decodes and scales the bitmaps, which the pixel sizes checked by
     * size() and the avatar width depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePictureFromTheGalleryOrCameraIsCroppedSquareAndUploaded() throws Exception {
        anna = signIn("anna", "Anna Smith");
        MainActivity main = ownProfile();
        assertEquals("You have not shared anything yet",
                text(main.getSupportFragmentManager().findFragmentByTag("tab3").getView(), R.id.txt_no_posts));
        final View header = row(list(main, "tab3", R.id.list_profile_feed), 0);
        header.findViewById(R.id.image_content_layout).performClick();
        choose("Choose from the gallery");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's 900x600 picture is expected back as 300x300, and the camera's 400x700 one
        // below as 400x400; both end square.
        File photo = picture(new File(context().getCacheDir(), "gallery.jpg"), 900, 600);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> backend.user(anna).profilepictureurl != null);
        assertEquals("300x300", size(backend.user(anna).profilepictureurl));
        final ImageView avatar = (ImageView) header.findViewById(R.id.image_profile_edit);
        // A drawable 300 wide matches the uploaded picture, showing the header took it.
        idleUntil(() -> avatar.getDrawable().getIntrinsicWidth() == 300); // the profile reloaded with it
        // a picture that cannot be read is left alone
        header.findViewById(R.id.image_content_layout).performClick();
        choose("Choose from the gallery");
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // gone.jpg is never written, so the result points at a missing file; the test only needs
        // to go on running after it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(context().getCacheDir(), "gone.jpg"))));

        // the camera writes where the app asked it to
        backend.user(anna).profilepictureurl = null;
        // The url was cleared above, so the next wait passes only on the camera's upload; the
        // provider, the camera feature and a resolve info for ACTION_IMAGE_CAPTURE give the app a
        // camera it can start.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo());
        header.findViewById(R.id.image_content_layout).performClick();
        choose("Take a photo");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The test plays the camera: it writes a 400x700 picture at the EXTRA_OUTPUT path the app
        // chose, then returns OK with no data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 400, 700);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idleUntil(() -> backend.user(anna).profilepictureurl != null);
        assertEquals("400x400", size(backend.user(anna).profilepictureurl));
    }

    @Test
    public void failedLoadsEndTheSpinnersWithAMessageAndLeavingEarlyIsSafe() throws Exception {
        annaFollowsBob();
        // Eleven posts make the list ask for a later page; binding position 11 below triggers that
        // request.
        for (int i = 1; i <= 11; i++) backend.addPost(bob, "text", "post " + i, null, "");
        Utils.setStringToPrefs(context(), "shareme_prefs", "480");
        Intent intent = new Intent(context(), UserProfile.class).putExtra("userWhoAsk", bob);
        // Each named route fails in turn, and each failure must end the spinner with a message.
        eachFailedLoadSaysSo(UserProfile.class, intent, R.id.progress_bar_profile_feed,
                "Profile/get-profile-info", "SharedContent/get-paged-posts", "SharedContent/get-posts-like-status");

        // a next page that fails ends the list there
        for (String route : new String[] {"SharedContent/get-paged-posts", "SharedContent/get-posts-like-status"}) {
            UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
            final ListView list = (ListView) profile.findViewById(R.id.list_profile_feed);
            idleUntil(() -> list.getAdapter() != null);
            backend.answer(route, 0, 500, "{}");
            // Croutons are cleared first so shows() can only find the message from this failure.
            Crouton.cancelAllCroutons();
            list.getAdapter().getView(11, null, list);
            // With the page failing, the count stays at 11 (the header and the ten posts shown so
            // far) and the connection error shows.
            idleUntil(() -> list.getAdapter().getCount() == 11 && shows(profile, string(R.string.error_connection)));
            backend.answer(route, 0, 200, null);
        }

        // closed before the answers come: first while the follow state and the likes are on their way, then a follow
        backend.answer("Profile/is-follower", 1000, 200, null);
        backend.answer("SharedContent/get-posts-like-status", 1000, 200, null);
        ActivityController<UserProfile> left = Robolectric.buildActivity(UserProfile.class, intent).setup();
        // A hidden spinner means the profile and first page have arrived; the idleFor(300) below
        // then lets the likes request go out.
        idleUntil(() -> !left.get().findViewById(R.id.progress_bar_profile_feed).isShown());
        idleFor(300); // the likes are asked for
        left.pause().stop().destroy();
        backend.answer("Profile/is-follower", 0, 200, null);
        backend.answer("SharedContent/get-posts-like-status", 0, 200, null);
        backend.answer("SharedContent/get-paged-posts", 1000, 200, null);
        // Carl has no posts, so the slow posts answer, landing after leave, would lead to the
        // empty-state view.
        String carl = backend.addUser("carl", "secret1", "carl@mail.example", "Carl Cole"); // nothing shared
        ActivityController<UserProfile> empty = Robolectric.buildActivity(UserProfile.class, new Intent(intent).putExtra("userWhoAsk", carl)).setup();
        idleFor(500); // the posts are asked for
        leave(empty);
        backend.answer("SharedContent/get-paged-posts", 0, 200, null);
        // The unfollow answer is delayed past leave; the stub's state afterwards shows the request
        // still took effect on the server.
        backend.answer("Profile/unfollow", 1000, 200, null);
        ActivityController<UserProfile> followed = Robolectric.buildActivity(UserProfile.class, intent).setup();
        final ListView list = (ListView) followed.get().findViewById(R.id.list_profile_feed);
        idleUntil(() -> list.getAdapter() != null && text(row(list, 0), R.id.frag_follow).equals("Unfollow"));
        row(list, 0).findViewById(R.id.frag_follow).performClick();
        idleFor(300);
        leave(followed);
        assertFalse(backend.user(anna).following.contains(bob));
    }

    /**
     * Decodes only the bounds, so no pixels are held, and returns "WxH"; BitmapFactory sets both
     * sizes to -1 when the stream cannot be decoded.
     */
    private static String size(String url) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new URL(url).openStream();
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        return options.outWidth + "x" + options.outHeight;
    }

    @Test
    public void aFailedPageEndsTheListAndAFailureAfterLeavingIsDropped() throws Exception {
        String anna = signIn("anna", "Anna Smith");
        // Each fan follows and is followed by Anna, so both lists hold eleven users, more than
        // loadPagesUntil's ten rows.
        for (int i = 1; i <= 11; i++) {
            String fan = backend.addUser("fan" + i, "secret1", "fan" + i + "@mail.example", "Fan " + i);
            backend.follow(anna, fan);
            backend.follow(fan, anna);
        }
        for (String kind : new String[] {"followers", "following"}) {
            Intent intent = new Intent(context(), Followers_isActivity.class).putExtra("fragment", kind);
            ListView list = (ListView) Robolectric.buildActivity(Followers_isActivity.class, intent).setup().get()
                    .findViewById(R.id.followers_is_list);
            idleUntil(() -> list.getAdapter() != null);
            // the second page fails: the list ends with the first, and stops asking
            backend.answer("Profile/get-paged-" + kind, 0, 500, "{}");
            loadPagesUntil(list, 10);
            // a first page failing after the user left
            backend.answer("Profile/get-paged-" + kind, 1000, 500, "{}");
            leave(Robolectric.buildActivity(Followers_isActivity.class, intent).setup());
        }
    }

    @Test
    public void followersAndFollowingListsPageOpenProfilesAndUnfollow() throws Exception {
        annaFollowsBob();
        for (int i = 1; i <= 11; i++) {
            // Bob is followed by Anna and then the eleven fans, so his list has 12 rows and row 11
            // is Fan 11.
            backend.follow(backend.addUser("fan" + i, "secret1", "fan" + i + "@mail.example", "Fan " + i), bob);
        }
        MainActivity main = ownProfile();
        row(list(main, "tab3", R.id.list_profile_feed), 0).findViewById(R.id.layout_following).performClick();
        Followers_isActivity following = Robolectric.buildActivity(Followers_isActivity.class, next(main)).setup().get();
        final ListView mine = (ListView) following.findViewById(R.id.followers_is_list);
        idleUntil(() -> mine.getAdapter() != null);
        scrollToEnd(mine, 1);
        View bobRow = row(mine, 0);
        assertEquals("Bob Jones", text(bobRow, R.id.txt_row_contacts));
        // The count taken before rebinding must be equal after it, so getView on a recycled row
        // starts no request.
        long threads = requestThreads();
        mine.getAdapter().getView(0, bobRow, mine); // a row bound anew starts no request threads of its own
        assertEquals(threads, requestThreads());
        mine.performItemClick(bobRow, 0, 0);
        Intent open = next(following);
        assertEquals(bob, open.getStringExtra("userWhoAsk"));

        // Bob's followers, from his profile: two pages, no unfollow buttons
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, open).setup().get();
        final ListView bobs = (ListView) profile.findViewById(R.id.list_profile_feed);
        idleUntil(() -> bobs.getAdapter() != null);
        row(bobs, 0).findViewById(R.id.layout_followers).performClick();
        Followers_isActivity followers = Robolectric.buildActivity(Followers_isActivity.class, next(profile)).setup().get();
        final ListView theirs = (ListView) followers.findViewById(R.id.followers_is_list);
        idleUntil(() -> theirs.getAdapter() != null);
        scrollToEnd(theirs, 12);
        assertEquals("Fan 11", text(row(theirs, 11), R.id.txt_row_contacts));
        // On someone else's followers list the button is GONE; unfollow is offered only on one's
        // own following list.
        assertEquals(View.GONE, row(theirs, 11).findViewById(R.id.btn_contact_invite).getVisibility());

        // Anna unfollows Bob from her own list: an empty answer keeps him and says so, then he goes
        bobRow = row(mine, 0);
        assertEquals("Unfollow", text(bobRow, R.id.btn_contact_invite));
        // A 200 answer with an empty body counts as a failure: the error shows and Bob stays in
        // the list.
        backend.answer("Profile/unfollow", 0, 200, "");
        bobRow.findViewById(R.id.btn_contact_invite).performClick();
        waitToShow(following, string(R.string.error_get_user_settings));
        assertEquals(1, mine.getAdapter().getCount());
        backend.answer("Profile/unfollow", 0, 200, null);
        bobRow.findViewById(R.id.btn_contact_invite).performClick();
        idleUntil(() -> {
            row(mine, 0);
            return !backend.user(anna).following.contains(bob) && mine.getAdapter().getCount() == 0;
        });
        // A fresh activity from the same intent loads the now-empty list and shows the
        // no-followers text.
        Followers_isActivity empty = Robolectric.buildActivity(Followers_isActivity.class, following.getIntent()).setup().get();
        idleUntil(() -> empty.findViewById(R.id.txt_no_followers).isShown());
    }
}
