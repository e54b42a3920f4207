package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.interfaces.ISuggestedUsersModelReadyListener;
import mk.threep.sharemeapp.models.SuggestedUsersArray;
import mk.threep.sharemeapp.models.SuggestedUsersModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

/**
 * Users suggested to follow, page by page, each with a follow / unfollow button. The extra
 * "fragment" tells where it was opened from: "friends" (the end of finding friends after
 * registering) goes on to the main screen, "home" goes back.
 */
public class SuggestedUsersActivity extends FragmentActivity {

    private RequestQueue mRequestQueue;
    private ArrayList<SuggestedUsersModel> mUsers = new ArrayList<SuggestedUsersModel>();
    private SuggestedUsersWrapperAdapter mWrapperAdapter;
    private ListView mList;
    private TextView mTxtNoUsers;
    private int mPageNumber = 1;
    private int mPageSize;
    private boolean hasMorePages = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_suggested_users);
        setProgressBarIndeterminateVisibility(false);
        mList = (ListView) findViewById(R.id.suggested_users_list);
        mTxtNoUsers = (TextView) findViewById(R.id.txt_no_suggested_users);
        findViewById(R.id.btn_suggested_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("friends".equals(getIntent().getStringExtra("fragment"))) {
                    // A new user sees the call-to-action on the feed once.
                    Utils.setBooleanToPrefs(SuggestedUsersActivity.this, "no", true);
                    startActivity(new Intent(SuggestedUsersActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        mRequestQueue = Utils.getRequestQueue(this);
        mPageSize = getResources().getInteger(R.integer.page_size);
        getSuggestedUsers(mPageNumber, null);
    }

    /** Loads a page; the first (no listener) fills the list, later ones go to the listener. */
    private void getSuggestedUsers(int pageNumber, final ISuggestedUsersModelReadyListener listener) {
        String url = String.format(Utils.API_URL + "/Profile/get-suggested-users?pagenumber=%s&pagesize=%s",
                pageNumber, mPageSize);
        StringRequestNoBody request = new StringRequestNoBody(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        SuggestedUsersArray page = new Gson().fromJson(jsonResponse, SuggestedUsersArray.class);
                        ArrayList<SuggestedUsersModel> users = page == null || page.getUsers() == null
                                ? new ArrayList<SuggestedUsersModel>() : page.getUsers();
                        // A short page is the last one.
                        hasMorePages = users.size() >= mPageSize;
                        if (listener != null) {
                            listener.onItemsReady(users);
                        } else if (users.isEmpty()) {
                            mTxtNoUsers.setVisibility(View.VISIBLE);
                        } else {
                            mUsers.addAll(users);
                            mWrapperAdapter = new SuggestedUsersWrapperAdapter();
                            mWrapperAdapter.setRunInBackground(false);
                            mList.setAdapter(mWrapperAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Crouton.makeText(SuggestedUsersActivity.this, getString(R.string.error_connection), Style.ALERT).show();
                if (listener != null) {
                    hasMorePages = false;
                    listener.onItemsReady(new ArrayList<SuggestedUsersModel>());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.authHeaders(SuggestedUsersActivity.this);
            }
        };
        mRequestQueue.add(request);
    }

    /** Follows or unfollows the user, as the row's state says, and redraws the row on "ok". */
    private void followRequest(final SuggestedUsersModel user, final Button button) {
        setProgressBarIndeterminateVisibility(true);
        button.setEnabled(false);
        String url = Utils.API_URL + (user.isFollowing() ? "/Profile/unfollow/" : "/Profile/follow/") + user.getUserid();
        StringRequestNoBody request = new StringRequestNoBody(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        setProgressBarIndeterminateVisibility(false);
                        button.setEnabled(true);
                        UserRegisterResponseModel response = new Gson().fromJson(jsonResponse, UserRegisterResponseModel.class);
                        if (response != null && "ok".equals(response.getStat())) {
                            user.setFollowing(!user.isFollowing());
                            mWrapperAdapter.notifyDataSetChanged();
                        } else if (response != null && response.getField() != null) {
                            Crouton.makeText(SuggestedUsersActivity.this, response.getField().getErr(), Style.ALERT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setProgressBarIndeterminateVisibility(false);
                button.setEnabled(true);
                Crouton.makeText(SuggestedUsersActivity.this, getString(R.string.error_connection), Style.ALERT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.authHeaders(SuggestedUsersActivity.this);
            }
        };
        mRequestQueue.add(request);
    }

    /** One row per user: picture, name and the follow / unfollow button. */
    class SuggestedUsersAdapter extends ArrayAdapter<SuggestedUsersModel> {

        SuggestedUsersAdapter() {
            super(SuggestedUsersActivity.this, R.layout.item_contacts_list, mUsers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_contacts_list, parent, false);
            }
            final SuggestedUsersModel user = getItem(position);
            ((TextView) convertView.findViewById(R.id.txt_row_contacts)).setText(user.getFullname());
            ImageView picture = (ImageView) convertView.findViewById(R.id.image_row_contacts);
            if (user.getProfileimageurl() == null || user.getProfileimageurl().equals("")) {
                picture.setImageResource(R.drawable.ic_contact_picture_holo_light);
            } else {
                Glide.load(user.getProfileimageurl().replaceAll(" ", "%20")).fitCenter()
                        .placeholder(R.drawable.ic_contact).animate(R.anim.fade_in_images).into(picture);
            }
            final Button button = (Button) convertView.findViewById(R.id.btn_contact_invite);
            button.setVisibility(View.VISIBLE);
            button.setText(user.isFollowing() ? R.string.btn_unfollow : R.string.btn_follow);
            button.setBackgroundResource(user.isFollowing() ? R.drawable.btn_unfollow : R.drawable.btn_follow);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followRequest(user, button);
                }
            });
            return convertView;
        }
    }

    class SuggestedUsersWrapperAdapter extends EndlessAdapter implements ISuggestedUsersModelReadyListener {

        SuggestedUsersWrapperAdapter() {
            super(new SuggestedUsersAdapter());
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return row;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            mPageNumber++;
            getSuggestedUsers(mPageNumber, this);
            return hasMorePages;
        }

        @Override
        protected void appendCachedData() {
        }

        @Override
        public void onItemsReady(ArrayList<SuggestedUsersModel> suggestedUsersModelList) {
            mUsers.addAll(suggestedUsersModelList);
            onDataReady();
        }
    }
}
