/*
 * Drives SuggestedUsersActivity against the backend and the helpers inherited from AppTest. The
 * "fragment" extra decides where Done leads. From "friends" it opens MainActivity and sets the
 * "no" preference, which the feed's call-to-action reads and later clears. From "home" it only
 * finishes. The first test also pages the list by scrolling to its end and checks each follow
 * button against the backend.
 */
package mk.threep.sharemeapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.SuggestedUsersActivity;
import mk.threep.sharemeapp.models.SuggestedUsersModel;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The users suggested to follow, after finding friends at registration or from the home feed. */
public class SuggestedUsersTest extends AppTest {

    private static SuggestedUsersActivity suggestedUsers(String from) {
        return Robolectric.buildActivity(SuggestedUsersActivity.class, new Intent().putExtra("fragment", from)).setup().get();
    }

    /**
     * getChildAt counts visible rows, not adapter positions, so row 0 is user 1 only while the
     * list is scrolled to the top; that is why the list is scrolled back before the second click.
     */
    private static TextView button(ListView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.btn_contact_invite);
    }

    @Test
    public void pagesOfUsersToFollowThenDoneAfterRegisterOpensTheFeed() throws Exception {
        String me = signIn("newbie", "New Person");
        for (int i = 1; i <= 12; i++) backend.addUser("user" + i, "secret1", "u" + i + "@mail.example", "User " + i);
        // Following user12 up front lets item 11 later show that the follow state survives paging.
        backend.follow(me, backend.user("user12").id);
        SuggestedUsersActivity activity = suggestedUsers("friends");
        ListView list = (ListView) activity.findViewById(R.id.suggested_users_list);
        // The adapter stays null until the first answer has arrived.
        idleUntil(() -> list.getAdapter() != null);

        // A follow on the first page, made before the next page is asked for, moves no one off it.
        assertTrue(list.getLastVisiblePosition() < 10);
        assertEquals("User 1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_row_contacts)).getText().toString());
        assertEquals("Follow", button(list, 0).getText().toString());
        button(list, 0).performClick();
        idleUntil(() -> "Unfollow".contentEquals(button(list, 0).getText()));
        assertTrue(backend.user(me).following.contains(backend.user("user1").id));

        // Scrolled to its end, the list brings the next page; it ends at the first short page.
        idleUntil(() -> {
            // Selecting inside the predicate repeats the scroll on every poll, so the list keeps
            // reaching its end, which is what brings the next page. Checking that getItem(11) is
            // non-null as well stops a count of 12 that still ends in a row with no item from
            // passing.
            list.setSelection(list.getCount() - 2);
            return list.getAdapter().getCount() == 12 && list.getAdapter().getItem(11) != null;
        });
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((SuggestedUsersModel) adapter.getItem(i)).getFullname());
        // Twelve names in order with no repeats show that the earlier follow shifted no one
        // between pages.
        assertEquals("[User 1, User 2, User 3, User 4, User 5, User 6, User 7, User 8, User 9, User 10, User 11, User 12]", names.toString());
        assertTrue(((SuggestedUsersModel) adapter.getItem(11)).isFollowing());

        list.setSelection(0);
        shadowOf(activity.getMainLooper()).idle();
        button(list, 0).performClick();
        idleUntil(() -> "Follow".contentEquals(button(list, 0).getText()));
        assertFalse(backend.user(me).following.contains(backend.user("user1").id));

        activity.findViewById(R.id.btn_suggested_done).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Utils.getBooleanFromPrefs(activity, "no"));

        // The home feed then shows the first-run call-to-action; once it has dropped in, a tap dismisses it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View callToAction = main.findViewById(R.id.call_to_action_bg);
        assertTrue(callToAction.isShown());
        // idleFor moves the looper's clock forward and runs the delayed posts that fall due within
        // those 4 seconds.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));
        callToAction.performClick();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // findViewById gives null, so the banner was removed from the hierarchy, not just hidden.
        assertNull(main.findViewById(R.id.call_to_action_bg));
        assertFalse(Utils.getBooleanFromPrefs(main, "no"));
    }

    @Test
    public void fromTheHomeFeedsFindFriendsButtonDoneCloses() throws Exception {
        signIn("newbie", "New Person");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.btn_findfriends).isShown());
        main.findViewById(R.id.btn_findfriends).performClick();
        // Robolectric only records the started intent, so the test builds the next activity from
        // it itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("home", next.getStringExtra("fragment"));

        SuggestedUsersActivity activity = Robolectric.buildActivity(SuggestedUsersActivity.class, next).setup().get();
        idleUntil(() -> activity.findViewById(R.id.txt_no_suggested_users).isShown());
        activity.findViewById(R.id.btn_suggested_done).performClick();
        assertTrue(activity.isFinishing());
        // From "home", Done starts nothing and leaves "no" false, unlike the "friends" flow.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Utils.getBooleanFromPrefs(activity, "no"));
    }
}
