package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.fragments.ExploreFragment;
import mk.threep.sharemeapp.fragments.HomeFeedFragment;
import mk.threep.sharemeapp.fragments.NotificationFragment;
import mk.threep.sharemeapp.fragments.ProfileFragment;
import mk.threep.sharemeapp.models.NotificationArray;
import mk.threep.sharemeapp.models.NotificationModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

/**
 * The signed-in user's main screen: Home, Explore, Notifications and the own Profile, switched by
 * the tab buttons. Each place is made the first time it is chosen and kept after that.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        NotificationFragment.OnFragmentInteractionListener {

    /** The number of unread notifications as text; "0" when there are none. */
    public static String unreadNot = "0";
    /** The badge on the Notifications tab. */
    public static TextView mUnreadNotificaiton;

    private static final int[] TABS = {R.id.tab_home, R.id.tab_explore, R.id.tab_notifications,
            R.id.tab_profile};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feed rows size their pictures by the screen width kept under "shareme_prefs".
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.setStringToPrefs(this, "shareme_prefs", String.valueOf(metrics.widthPixels));

        setContentView(R.layout.activity_main);
        mUnreadNotificaiton = (TextView) findViewById(R.id.txt_unread_notifications);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            showTab(0);
        }
        getUnreadNotifications();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == view.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        // An open search panel belongs to Explore: it is closed when the place changes.
        while (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i == index && fragment == null) {
                transaction.add(R.id.containerRoot, newTab(i), "tab" + i);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        // The notifications screen marks what it shows read, so the badge goes once it is opened.
        if (TABS[index] == R.id.tab_notifications) {
            unreadNot = "0";
            mUnreadNotificaiton.setVisibility(View.GONE);
        }
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFeedFragment();
            case 1:
                return new ExploreFragment();
            case 2:
                return NotificationFragment.newInstance();
            default:
                return new ProfileFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The feed adapters start a share or an edit from this activity with request 600.
        if (requestCode == 600 && resultCode == RESULT_OK) {
            Fragment home = getSupportFragmentManager().findFragmentByTag("tab0");
            if (home != null && home.getView() != null) {
                ((HomeFeedFragment) home).refreshList();
            }
            Fragment profile = getSupportFragmentManager().findFragmentByTag("tab3");
            if (profile != null && profile.getView() != null) {
                ((ProfileFragment) profile).refreshList();
            }
        }
    }

    @Override
    public void onFragmentInteraction(String text) {
    }

    /** Counts the unread notifications for the badge. */
    private void getUnreadNotifications() {
        StringRequestNoBody request = new StringRequestNoBody(Request.Method.GET,
                Utils.API_URL + "/SharedContent/get-paged-notifications?pageNumber=1&pageSize=1000&markAsRead=false",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        NotificationArray notifications = new Gson().fromJson(jsonResponse, NotificationArray.class);
                        int unread = 0;
                        if (notifications != null && notifications.getNotifications() != null) {
                            for (NotificationModel notification : notifications.getNotifications()) {
                                if (!"true".equalsIgnoreCase(notification.getIsread())) {
                                    unread++;
                                }
                            }
                        }
                        unreadNot = String.valueOf(unread);
                        mUnreadNotificaiton.setText(unreadNot);
                        mUnreadNotificaiton.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.authHeaders(MainActivity.this);
            }
        };
        Utils.getRequestQueue(this).add(request);
    }
}
