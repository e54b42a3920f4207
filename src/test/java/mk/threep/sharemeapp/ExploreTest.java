/*
 * Tests the Explore place of MainActivity against the BackendStub. Each test seeds users, posts,
 * likes and files, opens the place, and waits for the three grids or the results list to fill. It
 * then checks the cells, paging, error messages and the intents started by taps. explore() keeps
 * the controller of the screen it builds so that closeMain can destroy it after each test. Search
 * runs through the panel that the menu item opens: either the field's search action or the panel's
 * button starts it.
 */
package mk.threep.sharemeapp;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import mk.threep.sharemeapp.activities.BackToResultsActivity;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.PostDetailsActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.adapters.SearchAdapter;
import mk.threep.sharemeapp.models.PostMostLikedModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore: the most-liked grids, the search panel, user and hashtag search, a hashtag's posts. */
public class ExploreTest extends AppTest {

    /**
     * Controller of the last screen explore() built; null when a test never opened one.
     */
    private ActivityController<MainActivity> main;

    /** Closes the main screen, and so the search panel, whose open state is static. */
    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void gridsShowTheMostLikedOfEachTypeAndOpenAPost() throws Exception {
        String me = signIn("anna", "Anna Alpha");
        String bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Beta");
        // Two text posts, an image tagged #sea and two videos. Only the first video later gets a
        // thumbnail.
        String plain = backend.addPost(me, "text", "Short one", null, "");
        String liked = backend.addPost(bob, "text", "A text that runs well past forty characters #sunshineandrain", null, "");
        // Anna's like puts Bob's text first in the text grid and the plain post second.
        backend.like(me, liked);
        backend.addPost(me, "image", "", backend.addFile("image/png", new byte[0]), "#sea");
        String video = backend.addPost(me, "video", "", backend.addFile("video/mp4", new byte[0]), "");
        backend.post(video).thumbnailuri = backend.addFile("image/png", new byte[0]);
        backend.addPost(me, "video", "", backend.addFile("video/mp4", new byte[0]), "");

        MainActivity main = explore();
        final GridView texts = grid(main, R.id.frag_explore_grid);
        final GridView images = grid(main, R.id.frag_explore_grid2);
        final GridView videos = grid(main, R.id.frag_explore_grid3);
        // The three grids load separately, so the test waits until each of them has an adapter.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts.getAdapter() != null && images.getAdapter() != null && videos.getAdapter() != null;
            }
        });
        assertEquals(2, texts.getAdapter().getCount());
        View cell = texts.getAdapter().getView(0, null, texts);
        // The text keeps its first 37 characters and gains "..."; the hashtag below keeps 8
        // characters ("#sunshin") and gains "...".
        assertEquals("A text that runs well past forty char...", text(cell, R.id.item_explore_text));
        assertEquals("#sunshin...", text(cell, R.id.item_explore_hashtag));
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.item_explore_picturePlay).getVisibility());
        // Passing the earlier cell as the recycled view checks that a reused cell loses the
        // previous post's hashtag.
        cell = texts.getAdapter().getView(1, cell, texts); // the cell reused for a post without hashtags
        assertEquals("Short one", text(cell, R.id.item_explore_text));
        assertEquals("", text(cell, R.id.item_explore_hashtag));
        cell = images.getAdapter().getView(0, null, images);
        assertEquals("#sea", text(cell, R.id.item_explore_hashtag));
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.item_explore_picturePlay).getVisibility());
        assertEquals(2, videos.getAdapter().getCount());
        // Only a video with a thumbnail gets the play mark.
        assertEquals(View.INVISIBLE, videos.getAdapter().getView(0, null, videos).findViewById(R.id.item_explore_picturePlay).getVisibility());
        assertEquals(View.VISIBLE, videos.getAdapter().getView(1, null, videos).findViewById(R.id.item_explore_picturePlay).getVisibility());

        // Position 1 is the plain post, since the liked post comes first.
        texts.performItemClick(null, 1, 0);
        assertOpened(main, PostDetailsActivity.class, "info", plain);

        // the tab shown anew starts no request threads of its own
        long threads = requestThreads();
        // A second MainActivity built with the tab opened again; the thread count taken just
        // before must stay the same once its grids have loaded.
        final MainActivity again = explore();
        idleUntil(() -> grid(again, R.id.frag_explore_grid3).getAdapter() != null);
        assertEquals(threads, requestThreads());
    }

    @Test
    public void searchPanelOpensAndClosesFromTheMenuAndWithThePlace() throws Exception {
        signIn("anna", "Anna Alpha");
        MainActivity main = explore();
        // The layout holding the grids, checked later to see that the panel has given way to it.
        View grids = main.findViewById(R.id.main_feed_layout2);
        searchBy(main);
        assertNotNull(main.findViewById(R.id.editSearch));

        // The menu takes no click within a second (of the clock) of the last one it took.
        Thread.sleep(1100);
        searchBy(main);
        // The second click closes the panel: its field has left the view tree and the grids show
        // again.
        assertNull(main.findViewById(R.id.editSearch));
        assertTrue(grids.isShown());

        Thread.sleep(1100);
        searchBy(main);
        // The back key closes an open panel as the menu does.
        main.onBackPressed();
        idle();
        assertNull(main.findViewById(R.id.editSearch));
        assertTrue(grids.isShown());

        // After three clicks it took, it swallows the next one, however late.
        Thread.sleep(1100);
        searchBy(main);
        assertNull(main.findViewById(R.id.editSearch));

        // Another place closes the panel, and the grids stay with the hidden Explore place.
        searchBy(main);
        main.findViewById(R.id.tab_notifications).performClick();
        idle();
        assertNull(main.findViewById(R.id.editSearch));
        // The grids hide together with the Explore place and show again when its tab is tapped.
        assertFalse(grids.isShown());
        main.findViewById(R.id.tab_explore).performClick();
        idle();
        assertTrue(grids.isShown());
    }

    @Test
    public void searchUsersByNamePagesAndOpensAProfile() throws Exception {
        // The first search leaves 11 rows in the adapter; loadPagesUntil then brings it to 12 with
        // a last row that holds data.
        final MainActivity main = searchPanelWithTwelveZeds();
        final ListView list = (ListView) main.findViewById(R.id.listResults);
        for (int round = 0; round < 2; round++) {
            // The second search starts again from the first page.
            EditText edit = (EditText) main.findViewById(R.id.editSearch);
            edit.setText("zed");
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getCount() == 11;
                }
            });
            assertEquals("Zed 01", text(list.getAdapter().getView(0, null, list), R.id.txt_row_contacts));
            loadPagesUntil(list, 12);
        }
        // Row 11 is zed12, since "%02d" makes the full names run "Zed 01" to "Zed 12".
        list.performItemClick(null, 11, 0);
        assertOpened(main, UserProfile.class, "userWhoAsk", backend.user("zed12").id);
        // the same rows show posts by their text
        ArrayList<PostMostLikedModel> posts = new ArrayList<PostMostLikedModel>();
        posts.add(new PostMostLikedModel("1", "text", "Zed's words", null, null, "0", new String[0]));
        assertEquals("Zed's words", text(new SearchAdapter(main, posts, true).getView(0, null, list), R.id.txt_row_contacts));

        // No full name contains "nobody", so the panel shows its no-users message.
        search(main, "nobody");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows(main, main.getString(R.string.txt_no_users));
            }
        });
    }

    @Test
    public void aNextPageOfUsersThatFailsEndsTheListWithAMessage() throws Exception {
        final MainActivity main = searchPanelWithTwelveZeds();
        final ListView list = (ListView) main.findViewById(R.id.listResults);
        String route = "Account/get-paged-users-by-fullname";
        // Three ways the next page can fail: a body that is not JSON, the JSON literal null, and
        // status 500.
        for (String answer : new String[] {"not json", "null", null}) {
            // The first page answers normally in every round; only the following answer is set to
            // fail.
            backend.answer(route, 0, 200, null);
            search(main, "zed");
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
            // Set only after the first page has come, so the failure reaches the next page alone.
            backend.answer(route, 0, answer == null ? 500 : 200, answer == null ? "{}" : answer);
            Crouton.cancelAllCroutons();
            // Binding row 10, the last one, asks for the next page. On failure the row is dropped
            // (the count goes from 11 to 10) and the connection error shows.
            list.getAdapter().getView(10, null, list);
            idleUntil(() -> list.getAdapter().getCount() == 10 && shows(main, string(R.string.error_connection)));
        }
    }

    @Test
    public void searchHashtagsAndShowATagsPosts() throws Exception {
        String me = signIn("anna", "Anna Alpha");
        String bob = backend.addUser("bob", "secret1", "bob@mail.example", "Bob Beta");
        // "#Sunny" tags Anna's text and her image, and "#sundown" tags Bob's text, so "#sun" finds
        // two tags.
        String sunny = backend.addPost(me, "text", "A #Sunny day", null, "");
        backend.addPost(me, "image", "", backend.addFile("image/png", new byte[0]), "#sunny sea");
        backend.addPost(bob, "text", "#sundown", null, "");
        final MainActivity main = searchPanel();
        main.findViewById(R.id.seg_tags).performClick();
        final ListView list = (ListView) main.findViewById(R.id.listResults);

        search(main, "#sun");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("#sundown", list.getAdapter().getItem(0));
        assertEquals("#Sunny", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 0);
        Intent intent = next(main);
        // The tag is handed on without its "#".
        assertEquals("Sunny", intent.getStringExtra("tag"));
        // The posts may come before the screen is made: they wait in its fragment.
        final Field posts = BackToResultsActivity.BackToResultsFragment.class.getDeclaredField("mAdapter");
        posts.setAccessible(true);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return posts.get(BackToResultsActivity.BackToResultsFragment.getInstance()) != null;
            }
        });
        ActivityController<BackToResultsActivity> results = Robolectric.buildActivity(BackToResultsActivity.class, intent).setup();
        GridView grid = grid(results.get(), R.id.grid_tag_results);
        // Both of Anna's "#Sunny" posts show: the image at 0, without the play mark, and the text
        // at 1.
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(results.get().findViewById(R.id.txt_no_tag_results).isShown());
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_explore_picturePlay).getVisibility());
        assertEquals("A #Sunny day", text(grid.getAdapter().getView(1, null, grid), R.id.item_explore_text));
        grid.performItemClick(null, 1, 0);
        assertOpened(results.get(), PostDetailsActivity.class, "info", sunny);
        results.pause().stop().destroy();

        // A tag whose posts are gone by the time it is picked: the screen says so.
        backend.user(bob).active = false;
        list.performItemClick(null, 0, 0);
        results = Robolectric.buildActivity(BackToResultsActivity.class, next(main)).setup();
        final BackToResultsActivity empty = results.get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.findViewById(R.id.txt_no_tag_results).isShown();
            }
        });
        // An empty result leaves the grid with no adapter at all.
        assertNull(grid(empty, R.id.grid_tag_results).getAdapter());
        results.pause().stop().destroy();

        search(main, "rain");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // No tag matches "rain", so the no-tags message shows and the list hides.
                return shows(main, main.getString(R.string.txt_no_hash_tags)) && !list.isShown();
            }
        });
    }

    private static GridView grid(android.app.Activity activity, int id) {
        return (GridView) activity.findViewById(id);
    }

    private MainActivity explore() {
        // Kept in the field so that closeMain destroys this screen after the test.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_explore).performClick();
        idle();
        return main.get();
    }

    private MainActivity searchPanel() {
        MainActivity main = explore();
        searchBy(main);
        return main;
    }

    /** Anna signed in, Zed 01 to Zed 12 on the server, and the search panel open. */
    private MainActivity searchPanelWithTwelveZeds() {
        signIn("anna", "Anna Alpha");
        for (int i = 1; i <= 12; i++) {
            backend.addUser("zed" + i, "secret1", "zed" + i + "@mail.example", String.format("Zed %02d", i));
        }
        return searchPanel();
    }

    private static void searchBy(MainActivity main) {
        // Robolectric clicks the menu item as the action bar would, and idle() runs what the click
        // posted.
        shadowOf(main).clickMenuItem(R.id.menu_search_by);
        idle();
    }

    private static void search(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.editSearch)).setText(text);
        // The click does not idle; callers wait for the results with idleUntil.
        main.findViewById(R.id.frag_search_btnSearch).performClick();
    }
}
