/*
 * Shows the app user's notifications as an endlessly paged list, keeping only notifications from
 * users who are among that user's followers. onCreate requests the first page of notifications.
 * When it arrives, getAllFollowers fetches up to 2000 followers, turns the matching notifications
 * into CommentPostModel rows in result and installs the inner EndlessAdapter. Scrolling to the end
 * makes that adapter call getInfo for the next page with itself as listener, and onItemsReady
 * matches that page against the follower list already held. The asynchronous callbacks share
 * response, mFollowerItems, result and hasMorePages, and tapping a row opens a post or a profile.
 */
package mk.threep.sharemeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.PostDetailsActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.adapters.CommentsAdapter;
import mk.threep.sharemeapp.models.CommentPostModel;
import mk.threep.sharemeapp.models.FollowersModel;
import mk.threep.sharemeapp.models.NotificationArray;
import mk.threep.sharemeapp.models.NotificationModel;
import mk.threep.sharemeapp.models.UserBasicModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

public class NotificationFragment extends ListFragment {

    private OnFragmentInteractionListener mListener;
    private RequestQueue mRequestQueue;

    /**
     * Most recently parsed notification page. It is null until the first response and again after
     * a literal "null" answer, and both the follower matching and onItemsReady read it.
     */
    private NotificationArray response = null;

    /**
     * Page index that starts at 1; cacheInBackground increments it before each further request, so
     * the second request asks for page 2.
     */
    private int mPageNumber = 1;
    private int mPageSize = 10;
    /**
     * Set true by each non-null page and false when a further page has fewer than mPageSize items.
     */
    private boolean hasMorePages = false;

    /**
     * Built once, by the first response that finds it null, so the list adapter is set only once.
     */
    private NotificationModelWrapperAdapter mWrapperAdapter;

    /**
     * Rows shown by the list; the adapter is built over this list, and each page's matches are
     * appended to it.
     */
    ArrayList<CommentPostModel> result = new ArrayList<>();

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public NotificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = Utils.getRequestQueue(getActivity());

        if (getArguments() != null) {

        }

        // A null listener marks the first load, so its response goes on to getAllFollowers instead
        // of to the adapter.
        getInfo(mPageNumber, mPageSize, null);
    }

    /**
     * Follower list from getAllFollowers, fetched once and reused to filter every later page.
     */
    FollowersModel mFollowerItems;


    /**
     * Fetches the user's followers as one page of up to 2000 and turns the current notification
     * page into rows; a notification whose userid matches no follower is dropped, and each
     * matching follower adds one row.
     */
    private void getAllFollowers() {
        String mUserId = Utils.getStringFromPrefs(getActivity(), "app_user_id");
        StringRequestNoBody featuredRequest = new StringRequestNoBody(com.android.volley.Request.Method.GET,
                String.format(Utils.API_URL + "/Profile/get-paged-followers?userid=%s&pagenumber=%s&pagesize=%s", mUserId, 1, 2000),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        // Nothing runs once the fragment has left its activity.
                        if (!isAdded()) return;
                        // A body of "null" yields no rows and no adapter.
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            mFollowerItems = new FollowersModel();
                            // A body that fails to parse ends here, before any rows or adapter
                            // exist.
                            try {
                                mFollowerItems = gson.fromJson(jsonResponse, FollowersModel.class);
                            } catch (Exception ex) {
                                return;
                            }

                            // The comparison ignores case, so userid "AB" matches follower "ab";
                            // with 10 notifications of which 4 come from followers, result gains 4
                            // rows.
                            for(NotificationModel item : response.getNotifications()){
                                for(UserBasicModel follower : mFollowerItems.getFollowers()){
                                    if(follower.getUserid().equalsIgnoreCase(item.getUserid())){
                                        Log.e("NOTIFICATION MATCH", "MATCH");
                                        result.add(new CommentPostModel(item.getActionid(),item.getType(), item.getUserid(), item.getDatecreated(),
                                                follower.getFullname(),follower.getProfileimageurl()));

                                    }
                                }
                            }

                            // setRunInBackground(false) makes cacheInBackground run on the main
                            // thread; it only enqueues a Volley request, which returns at once.
                            if (mWrapperAdapter == null) {
                                mWrapperAdapter = new NotificationModelWrapperAdapter(result);
                                mWrapperAdapter.setRunInBackground(false);
                                setListAdapter(mWrapperAdapter);
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                }) {
            // Volley calls this when dispatching, so the user id and token are read from
            // preferences as saved at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_notifications, container, false);

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The row model's text picks the destination: "1", "2" or "4" open PostDetailsActivity with
     * the comment id as "info", "3" opens UserProfile with it as "userWhoAsk", and any other value
     * does nothing.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        CommentPostModel item = (CommentPostModel) l.getAdapter().getItem(position);

        switch (item.getText()){

            case "1":
            case "2":
            case"4":
                Intent intent = new Intent(getActivity(),PostDetailsActivity.class);
                intent.putExtra("info",item.getCommentid());
                startActivity(intent);
                break;
            case "3":
                Intent intent2 = new Intent(getActivity(), UserProfile.class);
                intent2.putExtra("userWhoAsk", item.getCommentid());
                startActivity(intent2);
            default:
                break;
        }
    }

    /**
     * The host activity must implement this; the cast in onAttach throws for any activity that
     * does not.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String text);
    }

    /**
     * Requests one page of notifications. With a listener it is an endless-scroll page whose rows
     * onItemsReady adds, and a page shorter than pageSize stops further loading: 7 items with
     * pageSize 10 end the list, while exactly 10 ask for another page.
     */
    private void getInfo(int pageNumber, final int pageSize, final INotificationModelReadyListener listener) {
        StringRequestNoBody stringRequestNoBody = new StringRequestNoBody(com.android.volley.Request.Method.GET, String.format(Utils.API_URL + "/SharedContent/get-paged-notifications?pageNumber=%s&pageSize=%s", pageNumber, pageSize) , new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                Log.e("Response Notifications = ", jsonResponse);
                Gson gson = new Gson();
                response = gson.fromJson(jsonResponse, NotificationArray.class);
                // The service answers the literal text "null" when there are no (more)
                // notifications: nothing is shown, and a next page ends the list.
                if (response == null) {
                    if (listener != null) {
                        mWrapperAdapter.stopAppending();
                    }
                    return;
                }

                hasMorePages = true;
                if (listener != null) {
                    if (mWrapperAdapter == null) {
                        mWrapperAdapter = new NotificationModelWrapperAdapter(result);
                        mWrapperAdapter.setRunInBackground(false);
                        setListAdapter(mWrapperAdapter);
                    }
                    // Rows are appended before the size check, so a last, short page is still
                    // shown before appending stops.
                    listener.onItemsReady(result);
                    if (response.getNotifications().size() < pageSize) {
                        hasMorePages = false;
                        mWrapperAdapter.stopAppending();
                    }
                }else{
                    getAllFollowers();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A next page that fails ends the list: its pending row goes and no more are asked for.
                if (listener != null) {
                    mWrapperAdapter.stopAppending();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(stringRequestNoBody);
    }

    /**
     * Adds a loading row and paging to a CommentsAdapter over result, and is also the listener
     * that getInfo calls when a further page arrives.
     */
    class NotificationModelWrapperAdapter extends EndlessAdapter implements INotificationModelReadyListener {

        /**
         * Wraps a CommentsAdapter built over the supplied list.
         *
         * @param data
         */
        NotificationModelWrapperAdapter(ArrayList<CommentPostModel> data) {
            super(new CommentsAdapter(getActivity(), data, true));
        }

        /**
         * Row shown at the end of the list while the next page loads, with its spinner made
         * visible.
         */
        @Override
        protected View getPendingView(ViewGroup parent) {
            LayoutInflater vi = getActivity().getLayoutInflater();
            View row = vi.inflate(R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return (row);
        }

        /**
         * Starts the next page's request and returns at once. Because the request is asynchronous,
         * the value returned is hasMorePages as set by earlier responses, not by this one.
         */
        @Override
        protected boolean cacheInBackground() throws Exception {
            mPageNumber++;
            getInfo(mPageNumber, mPageSize, NotificationModelWrapperAdapter.this);
            return hasMorePages;
        }

        /**
         * Left empty because rows are appended in onItemsReady when the response arrives.
         */
        @Override
        protected void appendCachedData() {

        }

        /**
         * Matches the newly parsed response against the follower list loaded with the first page,
         * appends one row per match to result, then calls onDataReady so the list redraws with the
         * new rows.
         */
        @Override
        public void onItemsReady(ArrayList<CommentPostModel> data) {


            for(NotificationModel item : response.getNotifications()){
                for(UserBasicModel follower : mFollowerItems.getFollowers()){
                    if(follower.getUserid().equalsIgnoreCase(item.getUserid())){
                        Log.e("NOTIFICATION MATCH", "MATCH");
                        result.add(new CommentPostModel(item.getActionid(),item.getType(), item.getUserid(), item.getDatecreated(),
                                follower.getFullname(), follower.getProfileimageurl()));
                    }
                }
            }



            mWrapperAdapter.onDataReady();
        }
    }

    /**
     * Callback that getInfo uses to hand a further page to the adapter; the argument passed is the
     * shared result list.
     */
    public interface INotificationModelReadyListener {
        public void onItemsReady(ArrayList<CommentPostModel> data);
    }
}
