/*
 * Shows a paged list of the accounts that follow a user, or of the accounts that user follows; the
 * launching intent's "fragment" extra picks which. onCreateView reads the extras, picks whose list
 * is shown and requests page 1. That response installs an endless wrapper adapter around the
 * fetched list. When the list is scrolled to its end, the wrapper raises the shared page counter
 * and requests the next page, appends the result to the same model list and stops once a page
 * comes back short. Tapping a row opens that account's profile, and every request carries the
 * signed-in user's id and token as headers.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.adapters.FollowersAdapter;
import mk.threep.sharemeapp.adapters.FollowingAdapter;
import mk.threep.sharemeapp.interfaces.IFollowersModelReadyListener;
import mk.threep.sharemeapp.interfaces.IFollowingModelReadyListener;
import mk.threep.sharemeapp.models.FollowersModel;
import mk.threep.sharemeapp.models.FollowingModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

public class FollowersFolloweesFragment extends Fragment {
    @InjectView(R.id.progress_bar_followers_is)
    ProgressBar mProgressBar;
    @InjectView(R.id.followers_is_list)
    ListView mListView;
    @InjectView(R.id.txt_no_followers)
    TextView mTxtNoFollowers;

    /**
     * Shared queue obtained from Utils in onCreateView; every request in this class goes through
     * it, so it must be set before any fetch.
     */
    private RequestQueue mRequestQueue;
    /**
     * mPageNumber is the last page requested. It starts at 1 and the wrapper raises it before each
     * further request. mPageSize comes from the page_size integer resource and serves both as the
     * requested size and as the short-page threshold.
     */
    private int mPageNumber, mPageSize;
    /**
     * mBundleMsg holds the mode: "followers" in any letter case selects followers, and any other
     * value selects the following list. mUserId is the account whose list is fetched.
     */
    private String mBundleMsg, mUserId;

    /**
     * Each mode has a model, whose list grows as pages arrive, and a wrapper created on the first
     * non-empty page. Only the pair for the mode chosen in onCreateView is ever set.
     */
    private FollowingWrapperAdapter mWrapperAdapter=null;
    private FollowingModel mFollowingItems = null;
    private FollowersWrapperAdapter mWrapperFollowersAdapter=null;
    private FollowersModel mFollowerItems = null;
    /**
     * hasMorePages is true while more pages may exist. It is returned to the endless adapter, and a
     * short page that clears it stops the adapter asking. otherUser is true when the list belongs to an
     * account other than the signed-in one.
     */
    private boolean hasMorePages = true, otherUser = false;

    /**
     * The launching intent must carry extras with a "fragment" string; without them this throws
     * before any request. Views are bound first because the response handlers and the title setup
     * rely on them. Mode and user are resolved next, and only then does the first request start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_followers_is, container, false);
        ButterKnife.inject(this, mView);
        mRequestQueue = Utils.getRequestQueue(getActivity());
        mBundleMsg = getActivity().getIntent().getExtras().getString("fragment");
        String infoUser = getActivity().getIntent().getExtras().getString("userWhoAsk");
        // A non-empty "userWhoAsk" extra means another account's list is shown and marks
        // otherUser. An empty or absent one falls back to the signed-in user id stored in
        // preferences.
        if(infoUser!=null && !infoUser.equalsIgnoreCase("")){
            mUserId = infoUser;
            otherUser = true;
        }else {
            mUserId = Utils.getStringFromPrefs(getActivity(), "app_user_id");
        }
        mPageSize = getActivity().getResources().getInteger(R.integer.page_size);
        // Numbering starts at 1. The wrappers increment before each fetch, so the first
        // scroll-triggered request asks for page 2.
        mPageNumber = 1;
        if(mBundleMsg.equalsIgnoreCase("followers")){
            getActivity().setTitle(getString(R.string.title_followers));
            getFollowersFirst(mPageNumber, mPageSize);
        }else {
            getActivity().setTitle(getString(R.string.title_following));
            getFolloweesFirst(mPageNumber, mPageSize);

        }
        return mView;
    }

    /**
     * Fetches the first followers page and builds the list from it. A literal "null" body, or one
     * Gson cannot parse, returns before any view changes, so the progress bar stays visible.
     */
    private void getFollowersFirst(int pageNumber,int pageSize){
        // With user id 42, page 1 and size 10, the query becomes
        // userid=42&pagenumber=1&pagesize=10. The %s slots take each value's string form as is.
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/Profile/get-paged-followers?userid=%s&pagenumber=%s&pagesize=%s",mUserId,pageNumber,pageSize),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            mFollowerItems = new FollowersModel();
                            try{
                                mFollowerItems = gson.fromJson(jsonResponse, FollowersModel.class);
                            }catch (Exception e){
                                return;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            // An empty first page shows the no-followers text and creates no
                            // adapter, so no paging starts.
                            if (mFollowerItems.getFollowers().size() == 0) {
                                mTxtNoFollowers.setVisibility(View.VISIBLE);
                            } else {
                                // The wrapper is built once per fragment. With
                                // setRunInBackground(false), the endless adapter calls
                                // cacheInBackground on the calling thread instead of a background
                                // task, and new rows appear only when onDataReady is called.
                                if (mWrapperFollowersAdapter == null) {
                                    mWrapperFollowersAdapter = new FollowersWrapperAdapter(mFollowerItems);
                                    mWrapperFollowersAdapter.setRunInBackground(false);
                                }
                                mListView.setAdapter(mWrapperFollowersAdapter);
                                // Position i indexes mFollowerItems' list, which is the list the
                                // inner adapter was built on and the one onItemsReady appends to.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(getActivity(), UserProfile.class);
                                        intent.putExtra("userWhoAsk", mFollowerItems.getFollowers().get(i).getUserid());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley delivers errors on the main thread, so views can be touched here,
                        // but the fragment may have been detached meanwhile.
                        if (!isAdded()) return;
                        // Shows an alert banner and hides the spinner. The list stays hidden, so
                        // the banner is the only sign of the failure.
                        Crouton.makeText(getActivity(), ""+ getString(R.string.error_connection), Style.ALERT).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("appkey","YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Same flow as getFollowersFirst against the following endpoint, filling mFollowingItems and
     * mWrapperAdapter. It shares the empty-state text view and the open-profile row action.
     */
    private void getFolloweesFirst(int pageNumber,int pageSize){
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/Profile/get-paged-following?userid=%s&pagenumber=%s&pagesize=%s",mUserId,pageNumber,pageSize),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            mFollowingItems = new FollowingModel();
                            try{
                                mFollowingItems = gson.fromJson(jsonResponse, FollowingModel.class);
                            }catch (Exception e){
                                return;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            if (mFollowingItems.getFollowing().size() == 0) {
                                mTxtNoFollowers.setVisibility(View.VISIBLE);
                            } else {
                                if (mWrapperAdapter == null) {
                                    mWrapperAdapter = new FollowingWrapperAdapter(mFollowingItems);
                                    mWrapperAdapter.setRunInBackground(false);
                                }
                                mListView.setAdapter(mWrapperAdapter);
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(getActivity(), UserProfile.class);
                                        // The clicked position maps into the same list that later
                                        // pages are appended to, so rows from later pages open the
                                        // right profile.
                                        intent.putExtra("userWhoAsk", mFollowingItems.getFollowing().get(i).getUserid());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        Crouton.makeText(getActivity(), ""+ getString(R.string.error_connection), Style.ALERT).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("appkey","YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Endless wrapper for the following list. It wraps a FollowingAdapter built on the first
     * page's list and the otherUser flag, and it also acts as the listener that receives each
     * later page.
     */
    class FollowingWrapperAdapter extends EndlessAdapter implements IFollowingModelReadyListener {

        FollowingWrapperAdapter(FollowingModel list) {
            super(new FollowingAdapter(getActivity(), list.getFollowing(), otherUser));
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // Pending row shown at the end of the list while a page loads. It is inflated without
            // a parent and its spinner is forced visible.
            View row = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return row;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            mPageNumber++;
            getFollowees(mPageNumber,mPageSize,this);
            return hasMorePages;
        }

        /**
         * Left empty because onItemsReady appends each page itself before calling onDataReady.
         */
        @Override
        protected void appendCachedData() {
        }

        @Override
        public void onItemsReady(FollowingModel data) {
            mFollowingItems.getFollowing().addAll(data.getFollowing());
            mWrapperAdapter.onDataReady();
            if (!hasMorePages) mWrapperAdapter.stopAppending();
        }
    }

    /**
     * Fetches one later page of the following list and passes it to listener. pageNumber comes
     * from cacheInBackground, which has already advanced it.
     */
    private void getFollowees(int pageNumber,int pageSize,final IFollowingModelReadyListener listener){
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/Profile/get-paged-following?userid=%s&pagenumber=%s&pagesize=%s",mUserId,pageNumber,pageSize),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!jsonResponse.equalsIgnoreCase("null")){
                            // Reset on every non-null response so that only the latest page
                            // decides. The size check below may clear it again.
                            hasMorePages = true;
                            Gson gson = new Gson();
                            FollowingModel responseWrapper;
                            try{
                                responseWrapper = gson.fromJson(jsonResponse, FollowingModel.class);
                            }catch (Exception e){
                                // An unparsable page returns without calling the listener. Nothing
                                // from this page reaches the list, and the pending row is not
                                // released here.
                                return;
                            }
                            // A short page marks the end. With a page size of 10, a page of 7
                            // items sets hasMorePages to false, and onItemsReady stops the adapter
                            // asking.
                            if(responseWrapper.getFollowing().size() < mPageSize){
                                hasMorePages = false;
                            }
                            listener.onItemsReady(responseWrapper);
                        }
                    }
                },

                new Response.ErrorListener() {
                    // A message is shown, and the pending row goes for good, so the list stops
                    // asking for pages.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isAdded())
                            Crouton.makeText(getActivity(), ""+ getString(R.string.error_connection), Style.ALERT).show();
                        mWrapperAdapter.stopAppending();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("appkey","YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Followers counterpart of FollowingWrapperAdapter. Its FollowersAdapter takes no otherUser
     * flag.
     */
    class FollowersWrapperAdapter extends EndlessAdapter implements IFollowersModelReadyListener {

        FollowersWrapperAdapter(FollowersModel list) {
            super(new FollowersAdapter(getActivity(), list.getFollowers()));
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            View row = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return row;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // Shares mPageNumber and hasMorePages with the following wrapper. Only the wrapper for
            // the mode chosen in onCreateView is ever created, so just one of them advances these
            // values.
            mPageNumber++;
            getFollowers(mPageNumber,mPageSize,this);
            return hasMorePages;
        }

        @Override
        protected void appendCachedData() {
        }

        @Override
        public void onItemsReady(FollowersModel data) {
            // New rows go into mFollowerItems, so the click handler set on the first page sees
            // them at their list positions.
            mFollowerItems.getFollowers().addAll(data.getFollowers());
            mWrapperFollowersAdapter.onDataReady();
            if (!hasMorePages) mWrapperFollowersAdapter.stopAppending();
        }
    }

    /**
     * Followers twin of getFollowees against the followers endpoint. It applies the same reset of
     * hasMorePages, the same short-page check and the same listener call.
     */
    private void getFollowers(int pageNumber,int pageSize,final IFollowersModelReadyListener listener){
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/Profile/get-paged-followers?userid=%s&pagenumber=%s&pagesize=%s",mUserId,pageNumber,pageSize),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!jsonResponse.equalsIgnoreCase("null")){
                            hasMorePages = true;
                            Gson gson = new Gson();
                            FollowersModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(jsonResponse, FollowersModel.class);
                            } catch (Exception e) {
                                return;
                            }
                            // With a page size of 10, a full page of 10 keeps paging and a page of
                            // 0 to 9 ends it. An exactly full last page leads to one more request,
                            // which ends paging when it comes back short or empty.
                            if (responseWrapper.getFollowers().size() < mPageSize) {
                                hasMorePages = false;
                            }
                            listener.onItemsReady(responseWrapper);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The banner needs an attached fragment, but stopAppending runs either
                        // way, so paging ends after any failed page.
                        if (isAdded())
                            Crouton.makeText(getActivity(), ""+ getString(R.string.error_connection), Style.ALERT).show();
                        mWrapperFollowersAdapter.stopAppending();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("appkey","YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

}
