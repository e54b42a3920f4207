/*
 * Shows the most-liked posts for text, image and video as three grids and opens a post's details
 * when one is tapped. onCreateView binds the views, then sends one GET request per media type
 * through a shared Volley queue. Each response is parsed into a post list and set as the adapter
 * of the matching grid. A menu item slides the grids off screen and adds a search fragment over
 * them, and a second press slides them back. The grid views and the showing-back flag are static,
 * so the static fixBackButtonPressed can restore the grids without a fragment instance.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.PostDetailsActivity;
import mk.threep.sharemeapp.adapters.ExplorePhotosAdapter;
import mk.threep.sharemeapp.models.PostMostLikedArray;
import mk.threep.sharemeapp.models.PostMostLikedModel;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class ExploreFragment extends Fragment {

    /**
     * Static, so its value is shared by every instance of this fragment and survives the fragment
     * being recreated. It is true while the search fragment covers the grids.
     */
    private static boolean mShowingBack = false;

    private static final String TAG = "ExploreFragment";
    /**
     * Overwritten by whichever of the three responses arrives last. Each grid gets its own adapter
     * from the list parsed at that moment.
     */
    private PostMostLikedArray mPostsArray;

    private RequestQueue mRequestQueue;

    /**
     * Together with clickedInLoadingTime, this throttles the search menu item. It holds the time
     * of the last accepted press in epoch milliseconds.
     */
    private long lastTimeClicked = 0;

    private int clickedInLoadingTime = 0;

    /**
     * Static, so fixBackButtonPressed can reach these views. It depends on onCreateView having
     * assigned them first.
     */
    static GridView mTextGrid, mImageGrid, mVideoGrid;
    static View mGridsLayout;

    @InjectView(R.id.frag_explore_scroll)
    ScrollView mScroll;

    /**
     * Each type picks both the mediaType query value and the grid it fills: TEXT goes to mTextGrid,
     * IMAGE to mImageGrid and VIDEO to mVideoGrid.
     */
    public enum typePost {
        TEXT, IMAGE, VIDEO
    }

    /**
     * One listener serves all three grids. It reads the tapped PostMostLikedModel from the grid's
     * own adapter and passes its post id to PostDetailsActivity under the key "info".
     */
    AdapterView.OnItemClickListener gridViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            PostMostLikedModel item = (PostMostLikedModel) adapterView.getAdapter()
                    .getItem(i);
            Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
            intent.putExtra("info", item.getPostid());
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_explore, container, false);

        // Injection has to happen before the response callbacks and the scroll call below, because
        // they use mScroll.
        ButterKnife.inject(this, mView);

        mTextGrid = (GridView) mView.findViewById(R.id.frag_explore_grid);
        mImageGrid = (GridView) mView.findViewById(R.id.frag_explore_grid2);
        mVideoGrid = (GridView) mView.findViewById(R.id.frag_explore_grid3);
        mGridsLayout = mView.findViewById(R.id.main_feed_layout2);
        setHasOptionsMenu(true);
        mRequestQueue = Utils.getRequestQueue(getActivity());
        // The three requests run independently, so the grids may fill in any order. A grid stays
        // empty if its request fails or returns "null".
        GetMostLikedPosts(typePost.TEXT);
        GetMostLikedPosts(typePost.IMAGE);
        GetMostLikedPosts(typePost.VIDEO);

        mTextGrid.setOnItemClickListener(gridViewListener);
        mImageGrid.setOnItemClickListener(gridViewListener);
        mVideoGrid.setOnItemClickListener(gridViewListener);

        // Scrolls to the top now, and again when the video grid loads.
        mScroll.fullScroll(ScrollView.FOCUS_UP);

        return mView;
    }

    /**
     * Builds the query URL for the given type, sends a GET request with auth headers, and fills
     * the grid that matches the type on success. For example, IMAGE requests mediaType=image and
     * fills mImageGrid.
     */
    private void GetMostLikedPosts(final typePost type) {
        String URL = "";
        switch (type) {
            case TEXT:
                URL = String.format(Utils.API_URL + "/SharedContent/get-most-liked-posts?mediaType=%s", "text");
                break;
            case IMAGE:
                URL = String.format(Utils.API_URL + "/SharedContent/get-most-liked-posts?mediaType=%s", "image");
                break;
            case VIDEO:
                URL = String.format(Utils.API_URL + "/SharedContent/get-most-liked-posts?mediaType=%s", "video");
                break;
        }


        StringRequestWithBody mRequestWithBody = new StringRequestWithBody(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        Log.e(TAG, "" + res);
                        // The server may answer with the literal text null, compared here without
                        // regard to case. In that case parsing is skipped and the grid keeps its
                        // current adapter.
                        if (!res.equalsIgnoreCase("null")) {
                            Gson mGson = new Gson();
                            try {
                                switch (type) {

                                    case TEXT:
                                        mPostsArray = mGson.fromJson(res, PostMostLikedArray.class);
                                        ExplorePhotosAdapter adapter = new ExplorePhotosAdapter(getActivity(), mPostsArray.getPosts(), type);
                                        mTextGrid.setAdapter(adapter);
                                        break;
                                    case IMAGE:
                                        mPostsArray = mGson.fromJson(res, PostMostLikedArray.class);
                                        adapter = new ExplorePhotosAdapter(getActivity(), mPostsArray.getPosts(), typePost.IMAGE);
                                        mImageGrid.setAdapter(adapter);
                                        break;
                                    case VIDEO:
                                        mPostsArray = mGson.fromJson(res, PostMostLikedArray.class);
                                        adapter = new ExplorePhotosAdapter(getActivity(), mPostsArray.getPosts(), typePost.VIDEO);
                                        mVideoGrid.setAdapter(adapter);
                                        // Only the VIDEO branch scrolls to the top again, after
                                        // its grid is filled.
                                        mScroll.fullScroll(ScrollView.FOCUS_UP);
                                        break;
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stops here once the fragment is detached, because getActivity() would have no
                // activity to show the Crouton in.
                if (!isAdded()) return;
                Crouton.makeText(getActivity(), getActivity().getString(R.string.error_get_user_settings), Style.ALERT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(),
                        "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(),
                        "app_token"));
                return params;
            }

        };

        mRequestQueue.add(mRequestWithBody);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.menu_explore, menu);
        // The unread count is kept as a string in MainActivity. The badge is shown only when that
        // string is not "0".
        if (!MainActivity.unreadNot.equalsIgnoreCase("0")) {
            MainActivity.mUnreadNotificaiton.setText(MainActivity.unreadNot);
            MainActivity.mUnreadNotificaiton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e(TAG, "onOptionsItemSelected called");
        switch (item.getItemId()) {

            case R.id.menu_search_by:
                Log.e(TAG, "R ID MENU_SEARCH_BY called");
                // A press is ignored if it comes within 1000 ms of the last accepted press, or if
                // more than two presses have been accepted. For example, presses spaced 2 s apart
                // raise the count to 1, 2 and 3 and all flip. The fourth press sees a count of 3,
                // so it resets the count to 0 and is ignored, and the fifth flips again.
                if (System.currentTimeMillis() - lastTimeClicked < 1000 || clickedInLoadingTime > 2) {
                    clickedInLoadingTime = 0;
                    return true;
                }
                clickedInLoadingTime++;
                lastTimeClicked = System.currentTimeMillis();
                flipCard();

                break;

        }
        // Returns true for every item, including ones this switch does not handle.
        return true;
    }

    /**
     * Called from outside to restore the grids, for example after Back pops the search fragment.
     * It clears mShowingBack and slides the layout in from 750 px over 500 ms. It does not pop the
     * back stack itself.
     */
    public static void fixBackButtonPressed() {
        mShowingBack = false;
        TranslateAnimation moveRightToLeft = new TranslateAnimation(
                750f, 0.0f, 0.0f, 0.0f);
        moveRightToLeft.setDuration(500);
        moveRightToLeft.setFillAfter(true);
        mGridsLayout.startAnimation(moveRightToLeft);
        // Visibility is set at once, so the grids are visible while they slide in. This undoes the
        // GONE state set when the slide-out ended.
        mGridsLayout.setVisibility(View.VISIBLE);
        mTextGrid.setVisibility(View.VISIBLE);
        mImageGrid.setVisibility(View.VISIBLE);
        mVideoGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between the grids and a SearchByFragment added over mGridsLayout. Both directions
     * use a 1500 px, 1000 ms slide. setFillAfter keeps the view at its end position.
     */
    private void flipCard() {
        // Pops the fragment that the other branch added, then reverses the slide.
        if (mShowingBack) {
            getActivity().getSupportFragmentManager()
                    .popBackStack();
            mShowingBack = false;
            TranslateAnimation moveRightToLeft = new TranslateAnimation(
                    1500.0f, 0.0f, 0.0f, 0.0f);
            moveRightToLeft.setDuration(1000);
            moveRightToLeft.setFillAfter(true);
            mGridsLayout.startAnimation(moveRightToLeft);
            mGridsLayout.setVisibility(View.VISIBLE);
            mTextGrid.setVisibility(View.VISIBLE);
            mImageGrid.setVisibility(View.VISIBLE);
            mVideoGrid.setVisibility(View.VISIBLE);
            return;
        }
        mShowingBack = true;
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.enter, R.anim.exit,
                        R.anim.pop_enter, R.anim.pop_exit)
                .add(R.id.containerRoot, new SearchByFragment())
                        // Add this transaction to the back stack, allowing users to press Back
                        // to get to the front of the card.
                .addToBackStack(null)
                .commit();

        // The grids are hidden only when the slide-out ends, so they stay visible while they move
        // off screen.
        TranslateAnimation moveLefttoRight = new TranslateAnimation(
                0.0f, 1500.0f, 0.0f, 0.0f);
        moveLefttoRight.setDuration(1000);
        moveLefttoRight.setFillAfter(true);
        mGridsLayout.startAnimation(moveLefttoRight);
        // The listener is attached after startAnimation. It still receives the end callback,
        // because the animation only starts running on the next frame.
        moveLefttoRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGridsLayout.setVisibility(View.GONE);
                mTextGrid.setVisibility(View.GONE);
                mImageGrid.setVisibility(View.GONE);
                mVideoGrid.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
