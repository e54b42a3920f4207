/*
 * Shows a paged news feed in a list, with pull-to-refresh, an endless-scroll loading row, a bottom
 * bar that hides while scrolling down, and a one-time animated banner. Loading a page is a chain
 * of three GET requests: the feed page, then basic profile info for the posts' user ids, then like
 * status for the post ids, each filling fields on the same posts before the next request is sent.
 * The first page runs through the "First" methods into mPostFeedItems and ends by building the
 * list adapter. Later pages run through the listener variants into mPostFeedItemsAppending and
 * reach PostsFeedWrapperAdapter.onItemsReady, which appends them to mPostFeedItems. refreshList
 * resets the page counter, the more-pages flag and the adapter reference, so the next first page
 * builds a fresh adapter.
 */
package mk.threep.sharemeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.Gson;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.AuthenticationActivity;
import mk.threep.sharemeapp.activities.EditPostActivity;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.SuggestedUsersActivity;
import mk.threep.sharemeapp.activities.TakePhotoActivity;
import mk.threep.sharemeapp.activities.TakeVideoActivity;
import mk.threep.sharemeapp.adapters.NewsFeedPostsAdapter;
import mk.threep.sharemeapp.interfaces.IPostsFeedReadyListener;
import mk.threep.sharemeapp.models.GetUserBasicInfoModel;
import mk.threep.sharemeapp.models.ListProfileInfoModel;
import mk.threep.sharemeapp.models.PostLikeStatusModel;
import mk.threep.sharemeapp.models.PostModel;
import mk.threep.sharemeapp.models.PostsListLikeStatusModel;
import mk.threep.sharemeapp.models.UserPostsFeedModel;
import mk.threep.sharemeapp.models.UserProfileInfoModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class HomeFeedFragment extends Fragment implements View.OnClickListener,
        OnRefreshListener{

    /**
     * Shared Volley queue obtained from Utils in onCreateView; every request in this class is
     * added here.
     */
    private RequestQueue mRequestQueue;
    private GetUserBasicInfoModel mUserModelInfo;

    @InjectView(R.id.list_profile_feed)
    ListView mListFeed;
    @InjectView(R.id.progress_bar_profile_feed)
    ProgressBar mProgressBarFeed;
    @InjectView(R.id.txt_no_posts)
    TextView mTxtNoPosts;
    @InjectView(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @InjectView(R.id.layout_no_posts)
    LinearLayout mLayoutNoContent;
    @InjectView(R.id.btn_add_text)
    ImageButton mBtnAddTxt;
    @InjectView(R.id.btn_add_photo)
    ImageButton mBtnAddPhoto;
    @InjectView(R.id.btn_add_video)
    ImageButton mBtnAddVideo;
    @InjectView(R.id.btn_findfriends)
    Button mButtonSuggestFriends;
    @InjectView(R.id.call_to_action_bg)
    RelativeLayout mCallToAction;
    @InjectView(R.id.sharing_txt)
    TextView mSharingTxt;
    @InjectView(R.id.main_content)
    RelativeLayout mMainLayout;
    @InjectView(R.id.image_call_to_action)
    ImageView mImageCall;

    /**
     * Stays null until the first page's like statuses arrive, and refreshList sets it back to
     * null. Error listeners and onItemsReady compare against this reference to ignore work started
     * by an adapter that a refresh has replaced.
     */
    private PostsFeedWrapperAdapter mPostsFeedWrapperAdapter = null;
    /**
     * Backs the visible list. The first-page chain replaces it, and each appended page adds its
     * posts to this same posts list that the adapter wraps.
     */
    private UserPostsFeedModel mPostFeedItems = null;
    /**
     * Holds the latest next page while its profile and like-status requests fill it in. Each new
     * page request overwrites it.
     */
    private UserPostsFeedModel mPostFeedItemsAppending = null;
    /**
     * One-based page index. It starts at 1 on create and on refresh, and cacheInBackground
     * increments it before each next-page request.
     */
    private int mPageNumber;
    /**
     * Read from the page_size integer resource. A page returning fewer posts than this marks the
     * end of the feed.
     */
    private int mPageSize;
    /**
     * Set true by every parsed next-page response, then cleared if that page is short.
     * cacheInBackground returns it before the new response arrives, so it always reflects the page
     * before.
     */
    private boolean hasMorePages = true;
    private String mUserId;

    /**
     * Direction values compared with mScrollDirection in the scroll listener. The initial
     * direction of 0 matches neither, so the first qualifying scroll always triggers a change.
     */
    private static final int SCROLL_TO_BOTTOM = +1;
    private static final int SCROLL_TO_TOP = -1;
    /**
     * Minimum scroll distance in pixels, measured from the last recorded position, before a
     * direction change is considered.
     */
    private static final int CHANGE_SCROLL_THRESHOLD = 5;
    private View poppyBottomView;
    /**
     * -1 means not yet measured. The height is read from the view the first time the bar is moved.
     */
    private int poppyBottomHeight = -1;

    public HomeFeedFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the profile layout without attaching it, since the fragment manager adds the
        // returned view itself.
        View mView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before any use of the injected fields below.
        ButterKnife.inject(this, mView);
        // The bottom bar is looked up by hand rather than injected; it stays hidden until the
        // first page has parsed.
        poppyBottomView = mView.findViewById(R.id.poppyBottomView);

        setHasOptionsMenu(true);

        mRequestQueue = Utils.getRequestQueue(getActivity());
        // Only the feed list can start a pull, and pulling calls onRefreshStarted on this
        // fragment.
        ActionBarPullToRefresh.from(getActivity())
                .theseChildrenArePullable(R.id.list_profile_feed)
                .listener(this)
                .setup(mPullToRefreshLayout);

        mBtnAddTxt.setOnClickListener(this);
        mBtnAddPhoto.setOnClickListener(this);
        mBtnAddVideo.setOnClickListener(this);

        // Paging state is set before the first request is sent, because the next-page methods read
        // mPageSize later.
        mPageNumber = 1;
        mPageSize = getActivity().getResources().getInteger(R.integer.page_size);
        mUserId = Utils.getStringFromPrefs(getActivity(), "app_user_id");

        // The request runs asynchronously. Its callbacks arrive later on the main thread, after
        // the banner setup below has finished.
        getUserPostsFeedFirst(mPageNumber, mPageSize);

        mButtonSuggestFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SuggestedUsersActivity.class);
                i.putExtra("fragment","home");
                startActivity(i);
            }
        });

        // The banner shows only while this preference is true. Dismissing it writes false, so it
        // does not appear on later visits.
        if(Utils.getBooleanFromPrefs(getActivity(), "no")) {
            String fontPath = "fonts/diego.ttf";

            // Loading Font Face
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

            // Applying font
            mSharingTxt.setTypeface(tf);

            // Starts the banner two display widths above its place and drops it in. For example,
            // on a 1080-pixel-wide display it starts at y = -2160 and bounces down to 0 over 2000
            // ms, after a 1000 ms delay.
            TranslateAnimation translation = new TranslateAnimation(0.0f, 0.0f,  -(getDisplayWidth() *2), 0.0f);
            translation.setStartOffset(1000);
            translation.setDuration(2000);
            // Fill-after keeps the banner at its end position once the animation stops.
            translation.setFillAfter(true);
            translation.setInterpolator(new BounceInterpolator());

            this.mCallToAction.startAnimation(translation);

            translation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The click handler is attached only when the drop-in ends, so taps during the
                    // entrance do nothing.
                    mCallToAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing clickable first stops repeated taps from starting a second
                            // slide-out while this one runs.
                            mCallToAction.setClickable(false);
                            // Slides back up by the same two display widths over 1000 ms, with no
                            // delay.
                            TranslateAnimation translation = new TranslateAnimation(0.0f, 0.0f,
                                    0.0f, -(getDisplayWidth() * 2));
                            translation.setStartOffset(0);
                            translation.setDuration(1000);
                            translation.setFillAfter(true);
                            mCallToAction.startAnimation(translation);

                            translation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // At the end of the slide the banner is removed from the
                                    // layout, and the preference is cleared so it is not shown
                                    // again.
                                    mMainLayout.removeView(mCallToAction);

                                    Utils.setBooleanToPrefs(getActivity(),"no",false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // When the banner is not wanted it is removed at once and no animation is set up.
            mCallToAction.setClickable(false);
            mMainLayout.removeView(mCallToAction);
        }

        return mView;

    }

    /**
     * Returns the default display's width in pixels through the activity's window manager, so it
     * needs the fragment to be attached.
     */
    private int getDisplayWidth(){

        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Shows the unread-notification badge from MainActivity's static fields when the count
        // text is not "0" (compared without case). This method never hides the badge.
        if(!MainActivity.unreadNot.equalsIgnoreCase("0")) {
            MainActivity.mUnreadNotificaiton.setText(MainActivity.unreadNot);
            MainActivity.mUnreadNotificaiton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the first page of the feed. On success it replaces mPostFeedItems and starts the
     * profile step; on authentication failure it sends the user to sign in.
     */
    private void getUserPostsFeedFirst(int pageNumber, int pageSize) {

        String urlRequest = String.format(Utils.API_URL + "/SharedContent/get-paged-news-feeds?pageNumber=%s&pageSize=%s",
                pageNumber, pageSize);

        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET, urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonResponse) {

                        Log.e("NEES FEED", jsonResponse);
                        // A body of the literal text "null" is ignored, and the views stay as they
                        // were.
                        if (!jsonResponse.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();

                            // If parsing fails, an error message is shown and the refresh
                            // indicator is stopped before returning, which leaves the list and
                            // progress bar unchanged.
                            mPostFeedItems = new UserPostsFeedModel();
                            try {

                                mPostFeedItems = gson.fromJson(jsonResponse,
                                        UserPostsFeedModel.class);
                            } catch (Exception e) {
                                if (isAdded()) {
                                    Crouton.makeText(getActivity(),
                                            ""+getString(R.string.error_connection), Style.ALERT).show();
                                    mPullToRefreshLayout.setRefreshComplete();
                                }
                                return;
                            }

                            // The progress bar is swapped for the list and the bottom bar only
                            // after a successful parse.
                            mProgressBarFeed.setVisibility(View.GONE);
                            mListFeed.setVisibility(View.VISIBLE);
                            poppyBottomView.setVisibility(View.VISIBLE);

                            // An empty page shows the no-posts layout and detaches the adapter.
                            // The profile and like-status requests are skipped, so no adapter is
                            // built.
                            if(mPostFeedItems.getPosts().size() == 0){
                                mLayoutNoContent.setVisibility(View.VISIBLE);
                                mListFeed.setAdapter(null);
                                mPullToRefreshLayout.setRefreshComplete();
                            }else{
                                mLayoutNoContent.setVisibility(View.GONE);
                                List<String> mListPostIds = new ArrayList<>();
                                String urlPostsForLike;

                                // Builds a repeated query parameter from the post ids. For posts
                                // a, b and c the result is "?postids=a&postids=b&postids=c".
                                // mListPostIds starts at the second post, so get(i-1) is the id
                                // just added.
                                urlPostsForLike = "?postids="+mPostFeedItems.getPosts()
                                        .get(0).getPostid();
                                for (int i=1; i<mPostFeedItems.getPosts().size();i++){
                                    mListPostIds.add(mPostFeedItems.getPosts().get(i).getPostid());
                                    urlPostsForLike = urlPostsForLike+"&postids="+mListPostIds.get(i-1);
                                }

                                List<String> mListUsers = new ArrayList<>();
                                String urlUsers;

                                // Same construction for user ids, one per post. A user with
                                // several posts is listed once for each post.
                                urlUsers = "?userids="+mPostFeedItems.getPosts()
                                        .get(0).getUserid();

                                for (int i=1; i<mPostFeedItems.getPosts().size();i++){
                                    mListUsers.add(mPostFeedItems.getPosts().get(i).getUserid());
                                    urlUsers = urlUsers+"&userids="+mListUsers.get(i-1);
                                }


                                // Chain step two; the post ids are carried along for step three.
                                getFirstProfileInfos(urlUsers, urlPostsForLike);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("NEES FEED ERROR", ""+volleyError);
                // Authentication failures are recognised by text in the error's string form. They
                // clear the logged-in flag and open the authentication screen in a new, cleared
                // task. Any other error is only logged.
                if(isAdded() && ((""+volleyError).contains("authentication") ||
                        (""+volleyError).contains("AuthFailureError"))){
                    //Not logged in
                    Utils.setBooleanToPrefs(getActivity(), "key_logged_in", false);
                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                    intent.addFlags(Intent.
                            FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    /***Change Activity***/
                    startActivity(intent);
                }
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_user_id"));
                params.put("securitytoken",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_token"));

                return params;
            }

        };

        // Only this first-page request uses a 20-second timeout, one retry and a backoff
        // multiplier of 1; the other requests keep the policy StringRequestNoBody sets.
        featuredRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Requests a later page into mPostFeedItemsAppending. The result reaches the listener only
     * after the profile and like-status steps complete, or at once when the page is empty.
     */
    private void getUserPostsFeed(int pageNumber, int pageSize,
                                  final IPostsFeedReadyListener listener) {

        String urlRequest = String.format(Utils.API_URL + "/SharedContent/get-paged-news-feeds?pageNumber=%s&pageSize=%s",
                pageNumber, pageSize);

        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET, urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonResponse) {

                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            // Every parsed page first sets the flag back to true, so only the
                            // latest page decides. For example, with a page size of 10 and 7 posts
                            // returned, the flag becomes false.
                            hasMorePages = true;
                            Gson gson = new Gson();

                            mPostFeedItemsAppending = new UserPostsFeedModel();
                            try {

                                mPostFeedItemsAppending = gson.fromJson(jsonResponse,
                                        UserPostsFeedModel.class);
                            } catch (Exception e) {

                                // On a parse failure the method returns without calling the
                                // listener.
                                return;
                            }

                            //check if not return full list of requested items
                            if(mPostFeedItemsAppending.getPosts().size()<mPageSize){
                                hasMorePages = false;
                            }

                            // An empty page skips both follow-up requests and is passed straight
                            // to the listener, which then ends appending because hasMorePages is
                            // false.
                            if(mPostFeedItemsAppending.getPosts().size() != 0) {
                                List<String> mListLikes = new ArrayList<>();
                                String urlPostsLike;

                                // Same repeated postids query as in the first-page path, built
                                // from this page's posts.
                                urlPostsLike = "?postids=" + mPostFeedItemsAppending.getPosts()
                                        .get(0).getPostid();

                                for (int i = 1; i < mPostFeedItemsAppending.getPosts().size(); i++) {
                                    mListLikes.add(mPostFeedItemsAppending.getPosts().get(i).getPostid());
                                    urlPostsLike = urlPostsLike + "&postids=" + mListLikes.get(i - 1);
                                }

                                //get user info for each post
                                List<String> mListUsers = new ArrayList<>();
                                String urlUsers;

                                urlUsers = "?userids=" + mPostFeedItemsAppending.getPosts()
                                        .get(0).getUserid();

                                for (int i = 1; i < mPostFeedItemsAppending.getPosts().size(); i++) {
                                    mListUsers.add(mPostFeedItemsAppending.getPosts().get(i).getUserid());
                                    urlUsers = urlUsers + "&userids=" + mListUsers.get(i - 1);
                                }

                                // Hands the listener on through both remaining steps so it
                                // receives the filled page.
                                getProfileInfos(urlUsers, urlPostsLike, listener);
                            } else {
                                listener.onItemsReady(mPostFeedItemsAppending);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    Crouton.makeText(getActivity(),
                            ""+getString(R.string.error_connection), Style.ALERT).show();
                }
                // The pending row goes and no more pages are asked for; a refresh starts a new list.
                if (listener == mPostsFeedWrapperAdapter) {
                    mPostsFeedWrapperAdapter.stopAppending();
                }
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_user_id"));
                params.put("securitytoken",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Fills avatar, name and private flag on the first-page posts from one batch profile lookup,
     * then starts the like-status step.
     */
    private void getFirstProfileInfos(String idUrlUsers, final String idUrlLikes) {

        String urlRequest = Utils.API_URL + "/Profile/get-profiles-basic-info" +idUrlUsers;

        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET, urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonResponse) {

                        if (!jsonResponse.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();

                            ListProfileInfoModel responseWrapper;
                            try {

                                responseWrapper = gson.fromJson(jsonResponse,
                                        ListProfileInfoModel.class);
                            } catch (Exception e) {

                                return;
                            }

                            // Every profile is compared with every post, by user id and ignoring
                            // case, so all posts by the same user get that user's data. Posts with
                            // no matching profile keep their parsed values. State is set to 0 on
                            // each matched post.
                            for(int i=0; i<responseWrapper.getProfiles().size(); i++) {
                                for(int j=0; j<mPostFeedItems.getPosts().size(); j++) {
                                    if(responseWrapper.getProfiles().get(i).getId().
                                            equalsIgnoreCase(mPostFeedItems.getPosts().get(j).getUserid())){

                                        mPostFeedItems.getPosts().get(j).setUseravatar(responseWrapper.
                                                getProfiles().get(i).getProfilepictureurl());

                                        mPostFeedItems.getPosts().get(j).setUsername(responseWrapper.
                                                getProfiles().get(i).getFullname());

                                        mPostFeedItems.getPosts().get(j).setIsprivate(responseWrapper.
                                                getProfiles().get(i).isIsprivate());

                                        mPostFeedItems.getPosts().get(j).setState(0);
                                    }
                                }

                            }

                            // The like-status step starts only after the profiles have been
                            // applied. A failed profile request only prints the error, so the
                            // chain ends there and no adapter is built.
                            getFirstPostsLike(idUrlLikes);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("ERROR:"+ volleyError);

            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_user_id"));
                params.put("securitytoken",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Next-page counterpart of getFirstProfileInfos, applied to mPostFeedItemsAppending, with the
     * listener passed on to the like-status step.
     */
    private void getProfileInfos(String idUrlUsers, final String idUrlLikes,
                                 final IPostsFeedReadyListener listener) {

        String urlRequest = Utils.API_URL + "/Profile/get-profiles-basic-info" +idUrlUsers;

        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET, urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonResponse) {

                        if (!jsonResponse.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();

                            ListProfileInfoModel responseWrapper;
                            try {

                                responseWrapper = gson.fromJson(jsonResponse,
                                        ListProfileInfoModel.class);
                            } catch (Exception e) {

                                return;
                            }

                                for (int i = 0; i < responseWrapper.getProfiles().size(); i++) {
                                    for (int j = 0; j < mPostFeedItemsAppending.getPosts().size(); j++) {
                                        if (responseWrapper.getProfiles().get(i).getId().
                                                equalsIgnoreCase(mPostFeedItemsAppending.getPosts()
                                                        .get(j).getUserid())) {

                                            mPostFeedItemsAppending.getPosts().get(j).setUseravatar(responseWrapper.
                                                    getProfiles().get(i).getProfilepictureurl());

                                            mPostFeedItemsAppending.getPosts().get(j).setUsername(responseWrapper.
                                                    getProfiles().get(i).getFullname());

                                            mPostFeedItemsAppending.getPosts().get(j).setIsprivate(responseWrapper.
                                                    getProfiles().get(i).isIsprivate());

                                            mPostFeedItemsAppending.getPosts().get(j).setState(0);
                                        }
                                    }

                                }

                                getPostsLike(idUrlLikes, listener);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("ERROR:"+ volleyError);
                // Identity comparison: only the adapter currently in use ends its appending, so a
                // failure in a request from a replaced adapter has no effect on the new list.
                if (listener == mPostsFeedWrapperAdapter) {
                    mPostsFeedWrapperAdapter.stopAppending();
                }

            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_user_id"));
                params.put("securitytoken",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Last step of the first-page chain. It applies like statuses to mPostFeedItems, installs the
     * adapter with its entry animation and the scroll listener, and ends the refresh indicator.
     */
    private void getFirstPostsLike(String idUrl) {

        String urlRequest = Utils.API_URL + "/SharedContent/get-posts-like-status" +idUrl;


        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET, urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonResponse) {
                        // Nothing runs once the fragment has left its activity.
                        if (!isAdded()) return;

                        if (!jsonResponse.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();

                            PostsListLikeStatusModel responseWrapper;
                            try {

                                responseWrapper = gson.fromJson(jsonResponse,
                                        PostsListLikeStatusModel.class);
                            } catch (Exception e) {

                                return;
                            }

                            // Each status is matched to posts by post id, ignoring case. The same
                            // boolean sets both the liked flag and stateLiked as 1 or 0.
                            for (int i = 0; i < responseWrapper.getLikestatuses().size(); i++) {
                                for (int j = 0; j < mPostFeedItems.getPosts().size(); j++) {
                                    if (responseWrapper.getLikestatuses().get(i).getPostid().
                                            equalsIgnoreCase(mPostFeedItems.getPosts().get(j).getPostid())) {

                                        mPostFeedItems.getPosts().get(j).setStateLiked(
                                                responseWrapper.getLikestatuses().get(i).isLikestatus()
                                                        ?1 : 0);

                                        mPostFeedItems.getPosts().get(j).setLiked(
                                                responseWrapper.getLikestatuses().get(i).isLikestatus()
                                        );
                                    }
                                }

                            }

                            //just print debug
                            for(int z = 0; z<mPostFeedItems.getPosts().size(); z++) {
                                System.out.println(z+":Username:"+
                                        mPostFeedItems.getPosts()
                                        .get(z).getUsername());
                            }

                            // A new wrapper is made only when the reference is null, which
                            // refreshList guarantees before each first page is requested.
                            if (mPostsFeedWrapperAdapter == null) {
                                mPostsFeedWrapperAdapter = new PostsFeedWrapperAdapter(mPostFeedItems);
                                // With background running off, EndlessAdapter calls
                                // cacheInBackground on the main thread. That is acceptable here
                                // because the method only queues an asynchronous request.
                                mPostsFeedWrapperAdapter.setRunInBackground(false);
                            }

                            // A new animation wrapper is created on every first page and must be
                            // given the list view before it is set as the adapter.
                            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter =
                                    new SwingBottomInAnimationAdapter(mPostsFeedWrapperAdapter);
                            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
                            swingBottomInAnimationAdapter.setAbsListView(mListFeed);
                            mListFeed.setAdapter(swingBottomInAnimationAdapter);


                            // Hides the bottom bar while scrolling toward the end of the list and
                            // shows it when scrolling back toward the top.
                            mListFeed.setOnScrollListener(new AbsListView.OnScrollListener() {
                                int mLastScrollY;
                                int mScrollDirection = 0;

                                void onScrollDirectionChanged(int direction) {
                                    translateYPoppyBottomView(direction);
                                }

                                private void translateYPoppyBottomView(int direction) {
                                    // if the height of the bottom view isn't known yet, get it
                                    if (poppyBottomHeight <= 0) {
                                        poppyBottomHeight = poppyBottomView.getHeight();
                                    }
                                    // Translation 0 shows the bar; translating by its own height
                                    // moves it fully below its resting place.
                                    poppyBottomView.animate().translationY(
                                            direction == SCROLL_TO_TOP ? 0 : poppyBottomHeight);
                                }

                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem,
                                                     int visibleItemCount, int totalItemCount) {

                                    int scrollY = getScrollY();
                                    if (scrollY != mLastScrollY) {
                                        // Small movements are ignored until the offset has moved
                                        // at least the threshold from the last recorded value. For
                                        // example, with the last value at 100, a reading of 103
                                        // changes nothing and 100 stays recorded; a reading of 106
                                        // sets direction to bottom and records 106.
                                        if (Math.abs(scrollY - mLastScrollY) >= CHANGE_SCROLL_THRESHOLD) {
                                            int direction = scrollY > mLastScrollY ? SCROLL_TO_BOTTOM
                                                    : SCROLL_TO_TOP;
                                            if (direction != mScrollDirection) {
                                                onScrollDirectionChanged(direction);
                                            }
                                            mLastScrollY = scrollY;
                                            mScrollDirection = direction;
                                        }
                                    }

                                }

                                public int getScrollY() {
                                    View c = mListFeed.getChildAt(0);
                                    if (c == null) {
                                        return 0;
                                    }
                                    int firstVisiblePosition = mListFeed.getFirstVisiblePosition();
                                    int top = c.getTop();
                                    // Estimates the offset in pixels as if every row had the first
                                    // visible row's height. For example, position 3, row height
                                    // 200 and top -50 give 50 + 600 = 650. An empty list reads as
                                    // 0.
                                    return -top + firstVisiblePosition * c.getHeight();
                                }

                            });
                            // The refresh indicator stops here only when the whole chain has
                            // succeeded.
                            mPullToRefreshLayout.setRefreshComplete();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("ERROR:"+ volleyError);

            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_user_id"));
                params.put("securitytoken",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Next-page counterpart of getFirstPostsLike. It applies like statuses to
     * mPostFeedItemsAppending and then hands that page to the listener.
     */
    private void getPostsLike(String idUrl, final IPostsFeedReadyListener listener) {

        String urlRequest = Utils.API_URL + "/SharedContent/get-posts-like-status" +idUrl;

        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET, urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonResponse) {

                        if (!jsonResponse.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();

                            PostsListLikeStatusModel responseWrapper;
                            try {

                                responseWrapper = gson.fromJson(jsonResponse,
                                        PostsListLikeStatusModel.class);
                            } catch (Exception e) {

                                return;
                            }

                            for (int i = 0; i < responseWrapper.getLikestatuses().size(); i++) {
                                for (int j = 0; j < mPostFeedItemsAppending.getPosts().size(); j++) {
                                    if (responseWrapper.getLikestatuses().get(i).getPostid().
                                            equalsIgnoreCase(mPostFeedItemsAppending.getPosts().
                                                    get(j).getPostid())) {



                                        mPostFeedItemsAppending.getPosts().get(j).setStateLiked(
                                                responseWrapper.getLikestatuses().get(i).
                                                        isLikestatus()?1 : 0);

                                        mPostFeedItemsAppending.getPosts().get(j).setLiked(
                                                responseWrapper.getLikestatuses().get(i).
                                                        isLikestatus()
                                        );
                                    }
                                }

                            }

                            //just print debug
                            for(int z = 0; z<mPostFeedItemsAppending.getPosts().size(); z++) {
                                System.out.println(z+":Username:"+
                                        mPostFeedItemsAppending.getPosts()
                                                .get(z).getUsername());
                            }

                            // Handing the page over completes the chain, and onItemsReady appends
                            // it to the visible list.
                            listener.onItemsReady(mPostFeedItemsAppending);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("ERROR:"+ volleyError);
                // Same identity check as in the other error listeners, so a replaced adapter
                // cannot stop appending on the current one.
                if (listener == mPostsFeedWrapperAdapter) {
                    mPostsFeedWrapperAdapter.stopAppending();
                }

            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_user_id"));
                params.put("securitytoken",
                        Utils.getStringFromPrefs(getActivity(),
                                "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {

            // 600 is the request code used when opening the post editor; a successful result
            // reloads the feed from page 1.
            case 600:
                if(resultCode == Activity.RESULT_OK){
                    refreshList();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Endless wrapper around NewsFeedPostsAdapter, which is built on the posts list of the model
     * passed in. When that model is mPostFeedItems, adding to its posts list adds rows to the
     * inner adapter.
     */
    class PostsFeedWrapperAdapter extends EndlessAdapter implements IPostsFeedReadyListener {
        PostsFeedWrapperAdapter(UserPostsFeedModel list) {
            super(new NewsFeedPostsAdapter(getActivity(), list.getPosts()));

        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // Loading row shown at the bottom while a next page is requested.
            View row = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_pending, null);
            View progressBar = row.findViewById(R.id.progress_bar_waiting);
            progressBar.setVisibility(View.VISIBLE);

            return(row);
        }

        @Override
        public void onItemsReady(UserPostsFeedModel data) {
            // A page asked for before a refresh belongs to the list the refresh replaced.
            if (mPostsFeedWrapperAdapter != this) return;
            // The new posts go into the shared list first; onDataReady then lets EndlessAdapter
            // finish its pending cycle, which is why appendCachedData has nothing left to do.
            mPostFeedItems.getPosts().addAll(data.getPosts());
            mPostsFeedWrapperAdapter.onDataReady();
            // A short page was the last: the pending row, kept by the flag of the page before, goes.
            if (!hasMorePages) mPostsFeedWrapperAdapter.stopAppending();
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // Called by EndlessAdapter when the loading row is reached. It advances the page and
            // queues the request, then returns hasMorePages as left by the previous page, because
            // the new response has not arrived yet. For example, if page 2 returns 7 of 10 posts,
            // this call has already returned true, and onItemsReady ends appending.
            mPageNumber++;
            getUserPostsFeed(mPageNumber, mPageSize, this);
            return(hasMorePages);

        }

        @Override
        protected void appendCachedData() {

        }

    }

    @Override
    public void onClick(View view) {
        // Only the text post is opened for a result (code 600), so finishing it refreshes the
        // feed. Photo and video posts start their activities without a result and do not trigger a
        // refresh here.
        switch (view.getId()){
            case R.id.btn_add_text:
                Intent editPostIntent = new Intent(getActivity(),
                        EditPostActivity.class);

                // The editor is opened in "Add" mode with blank fields, no location and empty
                // hashtag and tagged-friend arrays.
                editPostIntent.putExtra("fragment", "Add");

                editPostIntent.putExtra("location", "No Location");
                editPostIntent.putExtra("longitude", "");
                editPostIntent.putExtra("latitude", "");
                editPostIntent.putExtra("caption", "");
                editPostIntent.putExtra("hashtags", new String[0]);
                editPostIntent.putExtra("taggedfriends", new String[0]);
                editPostIntent.putExtra("mediatype", "text");
                editPostIntent.putExtra("postid", "");
                editPostIntent.putExtra("userid", "");
                editPostIntent.putExtra("text", "");
                editPostIntent.putExtra("thumbvideo", "");
                editPostIntent.putExtra("urlimagevideo", "");

                startActivityForResult(editPostIntent, 600);

                break;
            case R.id.btn_add_photo:
                startActivity(new Intent(getActivity(),
                        TakePhotoActivity.class));
                break;
            case R.id.btn_add_video:
                startActivity(new Intent(getActivity(),
                        TakeVideoActivity.class));
                break;
        }
    }

    /**
     * Called by the pull-to-refresh layout when the user pulls the list.
     */
    @Override
    public void onRefreshStarted(View view) {

        refreshList();
    }

    /**
     * Resets paging and drops the adapter reference, so pages still in flight for the old adapter
     * are ignored by the identity checks. The current rows stay on screen until the new first page
     * has finished its chain.
     */
    public void refreshList(){
        mPostsFeedWrapperAdapter = null;
        hasMorePages = true;
        mPageNumber = 1;

        getUserPostsFeedFirst(mPageNumber, mPageSize);
    }
}
