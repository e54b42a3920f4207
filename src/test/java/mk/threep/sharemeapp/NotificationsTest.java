/*
 * Drives MainActivity's notifications tab against the in-process backend. Each test seeds users,
 * posts, likes and follows through backend, builds MainActivity with Robolectric and taps the
 * notifications tab. It then polls with idleUntil until the ListView holds enough rows, and only
 * then asserts. The notifications() and list() helpers fix that order (tap, idle, then poll the
 * adapter), so no row is read before the paged request has answered. backend.answer scripts a
 * named endpoint's reply with a status and a body, which lets the tests force failed, empty or
 * late answers.
 */
package mk.threep.sharemeapp;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.PostDetailsActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notifications place and the unread badge. */
public class NotificationsTest extends AppTest {

    @Test
    public void eachTypeReadsAndOpensWhatItPointsTo() throws Exception {
        // Bob's like, comment and follow, plus a hand-built tag, make four notifications. The list
        // shows them newest first, the reverse of the order they were added, so row 0 is the tag
        // and row 3 is the like.
        String me = signIn("anna", "Anna Alpha");
        String bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Beta");
        String carol = backend.addUser("carol", "secret1", "carol@mail.example", "Carol Gamma");
        String post = backend.addPost(me, "text", "Hello", null, "");
        backend.like(bob, post);
        backend.addComment(bob, post, "Nice");
        backend.follow(bob, me);
        // Added straight into backend's stored list: type "4" with the post as actionid is the tag
        // row. Its datecreated is copied from the first stored notification so that it carries a
        // date in the same form.
        BackendStub.Notification tag = new BackendStub.Notification();
        tag.userid = bob;
        tag.type = "4";
        tag.actionid = post;
        tag.datecreated = backend.notifications(me).get(0).datecreated;
        backend.notifications(me).add(tag);
        // Only the notifications of followers are shown.
        backend.like(carol, post);

        MainActivity main = notifications();
        ListView list = list(main, 4);
        String[] texts = {"have tagged you in a post.", "is now following you.", "comments on your post.", "likes your post."};
        // Each row's text and click are checked in turn. A click with a null view still reaches
        // the list's item listener, and assertOpened checks the extra the started screen receives.
        for (int i = 0; i < 4; i++) {
            assertEquals("Bob Beta " + texts[i], text(list.getAdapter().getView(i, null, list), R.id.txt_user_name));
            list.performItemClick(null, i, 0);
            // Only the follow row (i == 1) opens a profile, keyed by bob under "userWhoAsk". The
            // tag, comment and like rows all open the post under "info".
            if (i == 1) {
                assertOpened(main, UserProfile.class, "userWhoAsk", bob);
            } else {
                assertOpened(main, PostDetailsActivity.class, "info", post);
            }
        }
    }

    @Test
    public void nextPagesLoadAtTheEndOfTheList() throws Exception {
        // Twelve follows make twelve notifications, but only ten rows arrive with the first page.
        // Row 0 is Zed 12, the last follower added, because the list is newest first.
        ListView list = list(notificationsOfTwelveFollowers(), 10);
        assertEquals("Zed 12 is now following you.", text(list.getAdapter().getView(0, null, list), R.id.txt_user_name));
        // loadPagesUntil pulls further pages until twelve rows are present. The oldest, Zed 1,
        // then sits at index 11.
        loadPagesUntil(list, 12);
        assertEquals("Zed 1 is now following you.", text(list.getAdapter().getView(11, null, list), R.id.txt_user_name));
    }

    @Test
    public void aFailedPageEndsTheListAndNoneOrLateAnswersBreakNothing() throws Exception {
        ListView list = list(notificationsOfTwelveFollowers(), 10);
        // The first ten rows arrive normally. The request for the next page is answered with 500,
        // and the list must stay at those ten rows with nothing thrown.
        backend.answer("SharedContent/get-paged-notifications", 0, 500, "{}");
        loadPagesUntil(list, 10);

        // No notifications at all
        backend.answer("SharedContent/get-paged-notifications", 0, 200, "null");
        // A body of "null" yields no adapter at all, even after idling for a while. The empty
        // state is an unset adapter, not an empty list.
        MainActivity none = notifications();
        idleFor(1000);
        assertNull(((ListView) none.findViewById(android.R.id.list)).getAdapter());

        // The screen left before the followers come, or fail
        backend.answer("SharedContent/get-paged-notifications", 500, 200, "{\"notifications\":[]}");
        // The same leaving step is run once with a failing followers answer and once with a
        // successful one. It passes as long as leaving the screen and the later answers throw
        // nothing.
        for (int status : new int[] {500, 200}) {
            backend.answer("Profile/get-paged-followers", 0, status, status == 200 ? "{\"followers\":[]}" : "{}");
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            click(left.get(), R.id.tab_notifications);
            leave(left);
        }
    }

    @Test
    public void badgeCountsTheUnreadUntilTheNotificationsAreOpened() throws Exception {
        String me = signIn("anna", "Anna Alpha");
        String bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Beta");
        backend.like(bob, backend.addPost(me, "text", "Hello", null, ""));
        backend.follow(bob, me);

        // The badge is the static MainActivity.mUnreadNotificaiton, so it is shared by every
        // MainActivity instance. A like plus a follow gives the count "2".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MainActivity.mUnreadNotificaiton.isShown();
            }
        });
        assertEquals("2", MainActivity.mUnreadNotificaiton.getText().toString());
        // Counting marks nothing read.
        for (BackendStub.Notification n : backend.notifications(me)) {
            assertFalse(n.isread);
        }
        // The Explore place shows the count too.
        MainActivity.mUnreadNotificaiton.setVisibility(View.GONE);
        main.findViewById(R.id.tab_explore).performClick();
        idle();
        assertTrue(MainActivity.mUnreadNotificaiton.isShown());

        // Opening the tab hides the badge at once, before any idle. Once both rows have loaded,
        // every stored notification is marked read, so the Home tab finds nothing to show.
        main.findViewById(R.id.tab_notifications).performClick();
        assertFalse(MainActivity.mUnreadNotificaiton.isShown());
        list(main, 2);
        for (BackendStub.Notification n : backend.notifications(me)) {
            assertTrue(n.isread);
        }
        main.findViewById(R.id.tab_home).performClick();
        idle();
        assertFalse(MainActivity.mUnreadNotificaiton.isShown());
    }

    /** Anna signed in and followed by Zed 1 to Zed 12, on her notifications tab. */
    private MainActivity notificationsOfTwelveFollowers() {
        String me = signIn("anna", "Anna Alpha");
        for (int i = 1; i <= 12; i++) {
            backend.follow(backend.addUser("zed" + i, "secret1", "zed" + i + "@mail.example", "Zed " + i), me);
        }
        return notifications();
    }

    /**
     * Idles only once after the tap, so the list may still be empty. Callers that need rows follow
     * up with list().
     */
    private MainActivity notifications() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_notifications).performClick();
        idle();
        return main;
    }

    /** The notifications list once it holds this many rows. */
    private static ListView list(final MainActivity main, final int rows) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(android.R.id.list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= rows
                        && list.getAdapter().getItem(rows - 1) != null;
            }
        });
        return (ListView) main.findViewById(android.R.id.list);
    }
}
