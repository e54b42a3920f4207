/*
 * Drives MainActivity, CommentsActivity, PostDetailsActivity, FullScreenVideo and the share
 * hand-off to EditPostActivity under Robolectric, against the backend inherited from AppTest. Each
 * test seeds that backend with users, follows, posts, likes and comments before it builds any
 * screen, because the screens read the backend as they start. backend.answer overrides one route's
 * reply so a test can force a failure or a late answer, and a later call with a null body sets the
 * route back before the test goes on. The field main holds the MainActivity built by the last
 * home() call, and tests read from it the intents that screen started.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mk.threep.sharemeapp.activities.AuthenticationActivity;
import mk.threep.sharemeapp.activities.CommentsActivity;
import mk.threep.sharemeapp.activities.EditPostActivity;
import mk.threep.sharemeapp.activities.FullScreenVideo;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.PostDetailsActivity;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed, likes, comments, post details, sharing and videos, as the two users of a follow meet them. */
public class FeedTest extends AppTest {

    /**
     * Written only by home(), so tests that build their own MainActivity leave it pointing at an
     * earlier screen, or null; read by next(main) to get the intent the Home row started.
     */
    private MainActivity main;

    /** MainActivity as the app starts it, and its Home list once page 1 is in. */
    private ListView home() throws Exception {
        // setup() takes the activity through create, start and resume, so the first feed request
        // is already out when it returns; "tab0" is the tag under which the Home fragment is
        // looked up here.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView feed = list(main, "tab0", R.id.list_profile_feed);
        // The list has no adapter until page 1 has been answered, so waiting for a non-null
        // adapter is how this method waits for the first page.
        idleUntil(() -> feed.getAdapter() != null);
        return feed;
    }

    @Test
    public void homeFeedShowsFollowedPostsWithAuthorsAndLikeStates() throws Exception {
        annaFollowsBob();
        // hello is read inside the lambdas at 64 and 68; photo is added after it and ends up in
        // row 0, so the feed shows the newest post first.
        final String hello = backend.addPost(bob, "text", "Hello from Bob", null, "");
        String photo = backend.addPost(bob, "image", "", backend.url() + "/files/x.jpg", "a picture");
        // One of the two likes is Anna's own, so row 0 reads "2 Likes" and her later click on it
        // removes a like instead of adding one.
        backend.like(anna, photo);
        backend.like(bob, photo);
        final ListView feed = home();
        scrollToEnd(feed, 2);
        View first = row(feed, 0);
        assertEquals("Bob Jones", text(first, R.id.txt_user_name));
        assertEquals("a picture", text(first, R.id.txt_post_name));
        // The like button's text is the count: "2 Likes" at two, "1 Like" at one and a bare "Like"
        // at zero, as row 1 shows.
        assertEquals("2 Likes", text(first, R.id.btn_like_post));
        View second = row(feed, 1);
        assertEquals("Hello from Bob", text(second, R.id.txt_post_text));
        assertEquals("Like", text(second, R.id.btn_like_post));

        // Anna likes Bob's text post and takes back her like of the picture; the counts follow
        second.findViewById(R.id.btn_like_post).performClick();
        // Both halves must hold: the backend change proves the request reached the server, and the
        // text proves the row was redrawn; row() is fetched on every pass because the list may
        // rebuild its child views.
        idleUntil(() -> backend.post(hello).likes.contains(anna) && text(row(feed, 1), R.id.btn_like_post).equals("1 Like"));
        // The picture had Anna's and Bob's likes; taking Anna's back leaves Bob's alone, hence one
        // like on the server and "1 Like" on the row.
        row(feed, 0).findViewById(R.id.btn_like_post).performClick();
        idleUntil(() -> backend.post(photo).likes.size() == 1 && text(row(feed, 0), R.id.btn_like_post).equals("1 Like"));
        // A second click on the same text post toggles Anna's like off again, back to zero likes
        // and the bare "Like".
        row(feed, 1).findViewById(R.id.btn_like_post).performClick();
        idleUntil(() -> backend.post(hello).likes.isEmpty() && text(row(feed, 1), R.id.btn_like_post).equals("Like"));
    }

    @Test
    public void homeFeedEmptyStateAndSignOutOnUnknownToken() throws Exception {
        // Anna follows nobody here, so page 1 comes back empty and the empty-state layout is what
        // the Home tab should end on.
        signIn("anna", "Anna Smith");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's root view is read directly instead of waiting for an adapter, since the
        // check is on the empty-state layout and the progress bar beside the list.
        final View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        idleUntil(() -> home.findViewById(R.id.layout_no_posts).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_profile_feed).getVisibility());

        // A token the backend does not know makes the next MainActivity's request fail as
        // unauthorized, which must send the user to sign in.
        Utils.setStringToPrefs(context(), "app_token", "expired");
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = waitForNext(again);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested by mask, so other flags on the login intent do not matter; only
        // CLEAR_TASK must be among them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The stored logged-in flag has to be cleared as well, so that the app does not count the
        // user as signed in on its next start.
        assertFalse(Utils.getBooleanFromPrefs(context(), "key_logged_in"));
    }

    @Test
    public void feedLoadsNextPagesAtItsEndAndRefreshesWhenPulled() throws Exception {
        final ListView feed = homeWithTwelvePostsOfBob();
        // Twelve posts but eleven rows: page 1 stops short of the twelfth, which only arrives once
        // scrolling reaches the end of the list.
        assertEquals(11, feed.getAdapter().getCount());
        scrollToEnd(feed, 12);
        // Row 11, the last, holds "post 1", the oldest post, once the second page has been
        // appended after the first.
        assertEquals("post 1", text(row(feed, 11), R.id.txt_post_text));

        backend.addPost(bob, "text", "post 13", null, "");
        // Row 0 is asked for first because pull() only works with the list at its top.
        row(feed, 0);
        pull(feed);
        // The refresh reloads page 1 from the start, so the newly added post 13 becomes row 0.
        idleUntil(() -> text(row(feed, 0), R.id.txt_post_text).equals("post 13"));
    }

    /** Anna follows Bob, who has posted post 1 to post 12, and sees her home feed. */
    private ListView homeWithTwelvePostsOfBob() throws Exception {
        annaFollowsBob();
        for (int i = 1; i <= 12; i++) {
            backend.addPost(bob, "text", "post " + i, null, "");
        }
        return home();
    }

    /**
     * Eleven comments, so that the comments list needs a second page to show them all, which the
     * paging checks rely on.
     */
    private String postOfBobWithElevenComments() {
        annaFollowsBob();
        String post = backend.addPost(bob, "text", "Hello", null, "");
        for (int i = 1; i <= 11; i++) {
            backend.addComment(bob, post, "comment " + i);
        }
        return post;
    }

    /** Pulls the list, at its top, down. */
    private static void pull(ListView feed) {
        // The touch events go to the list's parent, the view that handles the pull gesture, and
        // not to the list itself.
        View pull = (View) feed.getParent();
        long now = SystemClock.uptimeMillis();
        // Each pair is {action, y}: the finger goes down at y 20 and is dragged through 120 to 400
        // before lifting, a downward drag of 380 pixels, all at x 100.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            // Every event shares one down time and one event time; each obtained event is handed
            // to the view straight away.
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
    }

    @Test
    public void aFailedNextPageEndsTheFeedAndOneOvertakenByAPullIsDropped() throws Exception {
        final ListView feed = homeWithTwelvePostsOfBob();
        // Each of the three routes that a next page depends on is failed in turn, and each failure
        // must end the feed at its current rows.
        for (String route : new String[] {"SharedContent/get-paged-news-feeds", "Profile/get-profiles-basic-info",
                "SharedContent/get-posts-like-status"}) {
            // The second argument of answer is 0 here and 1000 where an answer must come after the
            // screen is gone; here a 500 makes the next page fail at once.
            backend.answer(route, 0, 500, "{}");
            loadPagesUntil(feed, 10);
            // A null body puts the route back to its normal answer before the pull, so the reload
            // of page 1 succeeds.
            backend.answer(route, 0, 200, null);
            // The pull reloads page 1, which brings the list back to 11 rows before the next route
            // is failed.
            pull(feed);
            idleUntil(() -> feed.getAdapter().getCount() == 11);
        }
        // Every feed answer now waits 500: the next page asked for at 142 is still out when the
        // pull at 143 starts, and 11 rows a second later show that its late answer was not
        // appended to the refreshed list.
        backend.answer("SharedContent/get-paged-news-feeds", 500, 200, null);
        backend.addPost(bob, "text", "post 13", null, "");
        // Asking the adapter for position 10, the last row, is enough to request the next page
        // without scrolling.
        feed.getAdapter().getView(10, null, feed);
        pull(feed);
        idleUntil(() -> text(row(feed, 0), R.id.txt_post_text).equals("post 13"));
        // Runs the looper on for a second so any late next-page answer has time to land before the
        // row count is checked.
        idleFor(1000);
        assertEquals(11, feed.getAdapter().getCount());
    }

    @Test
    public void leavingHomeBeforeItsAnswersBreaksNothing() throws Exception {
        annaFollowsBob();
        for (int i = 1; i <= 12; i++) {
            backend.addPost(bob, "text", "post " + i, null, "");
        }
        // A sign-out, a failed next page and the first page's like states, answered once the screen has gone
        Utils.setStringToPrefs(context(), "app_token", "expired");
        // The refusal of the expired token is held for 1000, so it arrives only after leave() at
        // 158 has closed the screen.
        backend.answer("SharedContent/get-paged-news-feeds", 1000, 200, null);
        leave(Robolectric.buildActivity(MainActivity.class).setup());
        // A token the backend issued for Anna, so the second screen can load page 1 normally.
        Utils.setStringToPrefs(context(), "app_token", backend.signIn(anna));
        backend.answer("SharedContent/get-paged-news-feeds", 0, 200, null);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView feed = list(screen.get(), "tab0", R.id.list_profile_feed);
        idleUntil(() -> feed.getAdapter() != null);
        // The next page asked for at 165 is held and then fails, after leave() at 166 has closed
        // the screen.
        backend.answer("SharedContent/get-paged-news-feeds", 1000, 500, "{}");
        feed.getAdapter().getView(10, null, feed);
        leave(screen);
        backend.answer("SharedContent/get-paged-news-feeds", 0, 200, null);
        // The like states of page 1 are held for 1000 and come back empty; the third screen is
        // left after 300, before they arrive.
        backend.answer("SharedContent/get-posts-like-status", 1000, 200, "{\"likestatuses\":[]}");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView shown = list(screen.get(), "tab0", R.id.list_profile_feed);
        // Waiting until the list is shown means page 1 is in and the like-status request is out;
        // the test passes if none of these late answers throw.
        idleUntil(shown::isShown);
        idleFor(300);
        leave(screen);
    }

    @Test
    public void commentsLoadPageByPageAndANewOneReloadsTheList() throws Exception {
        final String post = postOfBobWithElevenComments();
        final ListView feed = home();
        // The comment count on the feed row counts all eleven comments, not just the first page of
        // them.
        assertEquals("11 Comments", text(row(feed, 0), R.id.btn_comment_post));
        row(feed, 0).findViewById(R.id.btn_comment_post).performClick();
        // The intent MainActivity started is passed to buildActivity unchanged, so
        // CommentsActivity opens with the same extras the app gave it.
        Intent open = next(main);
        assertEquals(bob, open.getStringExtra("postownerid"));

        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        final ListView list = (ListView) comments.findViewById(R.id.comments_list);
        idleUntil(() -> list.getAdapter() != null);
        // The newest comment comes first, and the author's name and the comment text share one
        // view, joined by two spaces.
        assertEquals("Bob Jones  comment 11", text(row(list, 0), R.id.txt_user_name));
        scrollToEnd(list, 11);
        assertEquals("Bob Jones  comment 1", text(row(list, 10), R.id.txt_user_name));
        // The count of request threads is taken before posting, so the check at 202 can compare it
        // after the list has been rebuilt.
        long threads = requestThreads();

        // With the field still empty, the click only shows a message and sends nothing, so the
        // post keeps its eleven comments.
        comments.findViewById(R.id.btn_post_comment).performClick();
        idleUntil(() -> shows(comments, "Please write a comment first"));
        assertEquals(11, backend.post(post).comments.size());

        ((TextView) comments.findViewById(R.id.edit_write_comment)).setText("Nice one");
        comments.findViewById(R.id.btn_post_comment).performClick();
        // The field is cleared once the comment has been taken; the list is then rebuilt with the
        // new comment at row 0.
        idleUntil(() -> text(comments, R.id.edit_write_comment).isEmpty());
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("Anna Smith  Nice one", text(row(list, 0), R.id.txt_user_name));
        assertEquals(threads, requestThreads()); // the list built anew started none of its own
    }

    @Test
    public void aCommentRefusedOrAFailedPageLetsTheUserGoOn() throws Exception {
        String post = postOfBobWithElevenComments();
        final CommentsActivity comments = comments(post).get();
        final ListView list = (ListView) comments.findViewById(R.id.comments_list);
        idleUntil(() -> list.getAdapter() != null);
        final View button = comments.findViewById(R.id.btn_post_comment);
        // A 200 whose body is "null" counts as a failed comment: the connection error is shown and
        // the button is enabled again.
        backend.answer("SharedContent/add-comment", 0, 200, "null");
        type(comments, R.id.edit_write_comment, "Nice one");
        button.performClick();
        // The button is disabled while the comment is being sent, so waiting for it to be enabled
        // again waits for the request to end.
        idleUntil(button::isEnabled);
        assertTrue(shows(comments, string(R.string.error_connection)));
        backend.answer("SharedContent/add-comment", 0, 200, null);
        // A comment of only a space gets the "Write a comment." message, and the button stays
        // enabled for another try.
        type(comments, R.id.edit_write_comment, " ");
        button.performClick();
        waitToShow(comments, "Write a comment.");
        assertTrue(button.isEnabled());

        // A failing comments page must still let loadPagesUntil reach row 10, so the rows already
        // loaded stay usable.
        backend.answer("SharedContent/get-paged-comments", 0, 500, "{}");
        loadPagesUntil(list, 10);
    }

    @Test
    public void leavingCommentsBeforeTheirAnswersBreaksNothing() throws Exception {
        String post = postOfBobWithElevenComments();
        // A next page that fails, a comment that fails or is taken, and the first page's names
        ActivityController<CommentsActivity> screen = comments(post);
        final ListView list = (ListView) screen.get().findViewById(R.id.comments_list);
        idleUntil(() -> list.getAdapter() != null);
        // The next page asked for at 235 is held for 1000 and then fails, after leave() at 236.
        backend.answer("SharedContent/get-paged-comments", 1000, 500, "{}");
        list.getAdapter().getView(10, null, list);
        leave(screen);
        backend.answer("SharedContent/get-paged-comments", 0, 200, null);
        // One comment fails with a 500 and one is taken with stat ok; both answers are held for
        // 1000, and each screen is left right after its click.
        for (String body : new String[] {"{}", "{\"stat\":\"ok\"}"}) {
            backend.answer("SharedContent/add-comment", 1000, body.equals("{}") ? 500 : 200, body);
            screen = comments(post);
            type(screen.get(), R.id.edit_write_comment, "Nice one");
            screen.get().findViewById(R.id.btn_post_comment).performClick();
            leave(screen);
        }
        // The profile names behind the first page come back empty, after this screen has been
        // left.
        backend.answer("Profile/get-profiles-basic-info", 1000, 200, "{\"profiles\":[]}");
        screen = comments(post);
        final View shown = screen.get().findViewById(R.id.comments_list);
        idleUntil(shown::isShown);
        leave(screen);
    }

    /**
     * Gives the same two extras that the feed's comment button gave at 183, for tests that skip
     * the feed.
     */
    private ActivityController<CommentsActivity> comments(String post) {
        return Robolectric.buildActivity(CommentsActivity.class, new Intent(context(), CommentsActivity.class)
                .putExtra("postid", post).putExtra("postownerid", bob)).setup();
    }

    @Test
    public void postDetailsShowTextImageAndVideoPostsAndPlayTheVideo() throws Exception {
        annaFollowsBob();
        Utils.setStringToPrefs(context(), "shareme_prefs", "480");
        String text = backend.addPost(bob, "text", "Just words", null, "");
        String image = backend.addPost(bob, "image", "", backend.url() + "/files/p.jpg", "");
        final String video = backend.addPost(bob, "video", "", backend.url() + "/files/v.mp4", "my clip");
        backend.like(bob, video);

        // details() returns only once the post's root view is visible, meaning the post has been
        // loaded and laid out.
        final PostDetailsActivity details = details(text);
        assertEquals("Just words", text(details, R.id.txt_post_text));
        // A text post hides the image view, while the image post at 269 shows it.
        assertEquals(View.GONE, details.findViewById(R.id.image_post).getVisibility());
        assertEquals(View.VISIBLE, details(image).findViewById(R.id.image_post).getVisibility());

        final PostDetailsActivity clip = details(video);
        // The window's decor view is used to look up the post's views, as it is the root that
        // holds all of them.
        final View root = clip.getWindow().getDecorView();
        assertEquals("Bob Jones", text(root, R.id.txt_user_name));
        assertEquals("1 Like", text(root, R.id.btn_like_post));
        root.findViewById(R.id.btn_like_post).performClick();
        idleUntil(() -> backend.post(video).likes.contains(anna) && text(root, R.id.btn_like_post).equals("2 Likes"));
        root.findViewById(R.id.btn_like_post).performClick();
        idleUntil(() -> !backend.post(video).likes.contains(anna) && text(root, R.id.btn_like_post).equals("1 Like"));
        // a like the server refuses, or that fails, says so and leaves the button to try again
        backend.answer("SharedContent/like", 0, 200, "{\"stat\":\"fail\",\"field\":{\"err\":\"Not now.\"}}");
        root.findViewById(R.id.btn_like_post).performClick();
        waitToShow(clip, "Not now.");
        assertTrue(root.findViewById(R.id.btn_like_post).isEnabled());
        // A 500 shows the connection error instead of a server message.
        backend.answer("SharedContent/like", 0, 500, "{}");
        root.findViewById(R.id.btn_like_post).performClick();
        waitToShow(clip, string(R.string.error_connection));
        assertTrue(root.findViewById(R.id.btn_like_post).isEnabled());

        root.findViewById(R.id.btn_play_video).performClick();
        Intent play = next(clip);
        // The player is handed the post's file URL in the "video" extra.
        assertEquals(backend.url() + "/files/v.mp4", play.getStringExtra("video"));
        FullScreenVideo player = Robolectric.buildActivity(FullScreenVideo.class, play).setup().get();
        // FullScreenVideo's content view holds the VideoView as its first child; its shadow
        // records the URI set on it and whether it is playing.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(backend.url() + "/files/v.mp4", shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
    }

    @Test
    public void postDetailsSayWhatFailedAndMayBeLeftBeforeTheAnswers() throws Exception {
        annaFollowsBob();
        Utils.setStringToPrefs(context(), "shareme_prefs", "480");
        String post = backend.addPost(bob, "text", "Hi", null, "");
        Intent intent = new Intent(context(), PostDetailsActivity.class).putExtra("info", post);
        // Only the like status fails: the post is still shown, together with the
        // error_get_user_settings message.
        backend.answer("SharedContent/get-post-like-status", 0, 500, "{}");
        waitToShow(details(post), string(R.string.error_get_user_settings)); // the post shows
        backend.answer("SharedContent/get-post-like-status", 0, 200, null);
        // Checks the post and profile routes in turn, with the progress bar id handed in for each
        // failed load.
        eachFailedLoadSaysSo(PostDetailsActivity.class, intent, R.id.item_feed_progress_bar,
                "SharedContent/get-post", "Profile/get-profile-info");

        // The post is held for 1000; idleFor(300) lets the request go out, and the screen is left
        // before the answer comes.
        backend.answer("SharedContent/get-post", 1000, 200, null);
        ActivityController<PostDetailsActivity> left = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup();
        idleFor(300); // the request is out
        leave(left);
        backend.answer("SharedContent/get-post", 0, 200, null);
        // The like's answer is held for 1000 and the screen is left 300 after the click; the
        // backend has still recorded the like, as 321 asserts.
        backend.answer("SharedContent/like", 1000, 200, null);
        ActivityController<PostDetailsActivity> liked = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup();
        idleUntil(() -> liked.get().findViewById(R.id.item_feed_root).isShown());
        liked.get().findViewById(R.id.btn_like_post).performClick();
        idleFor(300);
        leave(liked);
        assertTrue(backend.post(post).likes.contains(anna));
    }

    private PostDetailsActivity details(String postid) throws Exception {
        Intent intent = new Intent(context(), PostDetailsActivity.class).putExtra("info", postid);
        final PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        // A visible item_feed_root means the post was loaded; this is what details() waits for
        // before returning.
        idleUntil(() -> details.findViewById(R.id.item_feed_root).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void sharingAPostHandsEditPostItsExtrasAndTheResultRefreshesTheFeed() throws Exception {
        annaFollowsBob();
        String post = backend.addPost(bob, "image", "", backend.url() + "/files/p.jpg", "look");
        final ListView feed = home();
        // Share opens EditPostActivity with the "Share" fragment and the post's id, media type and
        // media URL as extras.
        row(feed, 0).findViewById(R.id.btn_share_post).performClick();
        Intent share = next(main);
        assertEquals(EditPostActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Share", share.getStringExtra("fragment"));
        assertEquals(post, share.getStringExtra("postid"));
        assertEquals("image", share.getStringExtra("mediatype"));
        assertEquals(backend.url() + "/files/p.jpg", share.getStringExtra("urlimagevideo"));

        // Anna posts her own image, so that a reload of the feed puts her post at row 0.
        backend.addPost(anna, "image", "", backend.url() + "/files/p.jpg", "");
        // Giving MainActivity the share's RESULT_OK is what reloads the feed; without it Anna's
        // post would not appear in row 0.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        idleUntil(() -> text(row(feed, 0), R.id.txt_user_name).equals("Anna Smith"));
    }
}
