/*
 * Shows the comments of one post and lets the user add a comment, doing every step through Volley
 * string requests that carry the same three headers. Each page of comments is fetched first, then
 * a second request fetches the authors' basic profiles and copies names and avatars onto the
 * comments. Page 1 builds the list adapter. Later pages are pulled by CommentsWrapperAdapter as
 * the user scrolls and merged into the same model through onItemsReady. The paging state
 * (mPageNumber, hasMorePages, both models and the adapter) is shared by all callbacks, and a
 * successful post resets it and reloads from page 1.
 */
package mk.threep.sharemeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.adapters.CommentsAdapter;
import mk.threep.sharemeapp.interfaces.ICommentsReadyListener;
import mk.threep.sharemeapp.models.AddingCommentRequestModel;
import mk.threep.sharemeapp.models.CommentsPostModel;
import mk.threep.sharemeapp.models.ListProfileInfoModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class CommentsFragment extends Fragment {
    /**
     * Add-comment endpoint; the comment travels as a JSON body in a POST.
     */
    private final String API_COMMENTS_ADD_COMMENT =
            Utils.API_URL + "/SharedContent/add-comment";
    /**
     * The three %s slots take post id, page number and page size in that order. For example, post
     * 42, page 2, size 10 gives ...?postid=42&pagenumber=2&pagesize=10.
     */
    private final String API_COMMENTS_GET_POST_COMMENTS =
            Utils.API_URL + "/SharedContent/get-paged-comments?postid=%s&pagenumber=%s&pagesize=%s";
    /**
     * Callers append a query of repeated userids parameters built from one page of comments.
     */
    private final String API_PROFILE_GET_BASIC_INFO =
            Utils.API_URL + "/Profile/get-profiles-basic-info";
    /**
     * Sent as the appkey header on every request in this class.
     */
    private static final String APPKEY = "YOUR_APP_KEY";

    /**
     * Model of page 1. The adapter is built from its comments and later pages are appended into
     * them, so it grows as the user scrolls.
     */
    private CommentsPostModel mCommentsItem = null;
    /**
     * Latest page fetched by scrolling. getComments writes it and getProfileInfos reads it when
     * the profiles arrive.
     */
    private CommentsPostModel mCommentsItemAppending = null;
    /**
     * Null until page 1's profiles arrive, and again after a successful post so that the reload
     * builds a new wrapper.
     */
    private CommentsWrapperAdapter mCommentsWrapperAdapter = null;

    /**
     * Filled in by ButterKnife.inject in onCreateView; none of these view fields can be used
     * before that call.
     */
    @InjectView(R.id.comments_list)
    ListView mListComments;

    @InjectView(R.id.txt_no_comments)
    TextView mNoComments;

    @InjectView(R.id.progress_bar_comments)
    ProgressBar mProgressBar;

    @InjectView(R.id.edit_write_comment)
    EditText mEditComment;

    @InjectView(R.id.btn_post_comment)
    Button mButtonPost;

    private RequestQueue mRequestQueue;
    /**
     * Post id and owner id from the activity's intent; they are used in every comments URL and in
     * the add-comment body.
     */
    private String mBundleMsgPostId;
    private String mBundleMsgPostOwnerId;

    /**
     * Last page requested. It starts at 1, and each scroll load increments it before sending.
     */
    private int mPageNumber;
    private int mPageSize;
    /**
     * Set false when a scrolled page comes back shorter than mPageSize, which ends appending.
     */
    private boolean hasMorePages = true;

    public CommentsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        // Must run before any view field is touched, including the click listener set below.
        ButterKnife.inject(this, rootView);
        getActivity().setProgressBarIndeterminateVisibility(false);

        // Get post detail variables
        Bundle b = getActivity().getIntent().getExtras();
        mBundleMsgPostId = b.getString("postid");
        mBundleMsgPostOwnerId = b.getString("postownerid");

        // The first request is page 1 with 10 comments. mPageSize also decides when paging stops.
        mPageNumber = 1;
        mPageSize = 10;

        // Start first call to load recent content
        mRequestQueue = Utils.getRequestQueue(getActivity());
        // Only page 1 goes through getFirstComments; later pages come from the adapter's
        // cacheInBackground.
        getFirstComments(mPageNumber, mPageSize);

        // Listen to user click on "Post" button
        mButtonPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Perform write a comment if conditions are satisfied
                if (mEditComment.getText().length() != 0) {
                    // The button stays disabled until addComment's success or error callback
                    // enables it again, so a second tap cannot post twice.
                    mButtonPost.setEnabled(false);
                    getActivity().setProgressBarIndeterminateVisibility(true);
                    // Build the comment request
                    AddingCommentRequestModel requestModel = new AddingCommentRequestModel();
                    requestModel.setPostid(mBundleMsgPostId);
                    requestModel.setText(mEditComment.getText().toString());
                    requestModel.setPostownerid(mBundleMsgPostOwnerId);

                    // Send request to API Server
                    addComment(requestModel);
                } else {
                    Crouton.makeText(getActivity(), getActivity().getString(R.string.error_comment_field_empty), Style.ALERT).show();
                }
            }
        });

        // Return container view
        return rootView;
    }

    /**
     * Posts the comment as JSON built by Gson from the request model. A reply whose stat is ok
     * clears the field and reloads the list from page 1 so the new comment appears. Any other stat
     * shows the server's field error. An unparsable reply or a literal null reply shows a
     * connection error.
     */
    private void addComment(AddingCommentRequestModel comment) {
        StringRequestWithBody featuredRequest = new StringRequestWithBody(
                Request.Method.POST,
                API_COMMENTS_ADD_COMMENT,
                new Gson().toJson(comment, AddingCommentRequestModel.class),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        // Whatever the answer, the spinner stops and the Post button works again.
                        getActivity().setProgressBarIndeterminateVisibility(false);
                        mButtonPost.setEnabled(true);
                        // The server can answer with the bare text null, in any letter case, which
                        // counts as a failure.
                        if (!response.equalsIgnoreCase("null")) {

                            System.out.println("ResponseAddComment:" + response);

                            Gson gson = new Gson();

                            UserRegisterResponseModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(response, UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                                return;
                            }

                            if (responseWrapper.getStat().equals("ok")) {
                                mEditComment.setText("");

                                // Reset list component and call for all to re-load
                                mListComments.setAdapter(null);
                                mCommentsWrapperAdapter = null;
                                hasMorePages = true;
                                mPageNumber = 1;
                                getFirstComments(mPageNumber, mPageSize);
                            } else {
                                Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                            }
                        } else {
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Let the user try again
                        if (isAdded()) {
                            mButtonPost.setEnabled(true);
                            getActivity().setProgressBarIndeterminateVisibility(false);
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same three headers as every request here. The user id and token are read from
                // preferences each time Volley asks for headers, using getActivity().
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appkey", APPKEY);
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Fetches page 1 into mCommentsItem and reveals the list, then passes the authors' ids to
     * getFirstProfileInfos, which sets the adapter. A page with no comments stops after revealing
     * the list, so no adapter is set.
     */
    private void getFirstComments(int pageNumber, int pageSize) {
        // Start new request
        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET,
                String.format(API_COMMENTS_GET_POST_COMMENTS, mBundleMsgPostId, pageNumber, pageSize),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("null")) {

                            System.out.println("JSON1:" + response);

                            // Set json for parsing
                            Gson gson = new Gson();

                            // Start parsing json content
                            mCommentsItem = new CommentsPostModel();

                            try {
                                // If parsing fails, mCommentsItem stays the empty model created
                                // above and the progress bar stays visible.
                                mCommentsItem = gson.fromJson(response, CommentsPostModel.class);
                            } catch (Exception e) {
                                if (CommentsFragment.this.isAdded()) {
                                    Crouton.makeText(getActivity(), "" + getString(R.string.error_get_user_settings), Style.ALERT).show();
                                }
                                return;
                            }

                            mProgressBar.setVisibility(View.GONE);
                            mListComments.setVisibility(View.VISIBLE);

                            // Builds one userids parameter per comment: authors a, b, c give
                            // ?userids=a&userids=b&userids=c. mLista collects ids from index 1 on,
                            // so mLista.get(mi - 1) is the id just added. An author with several
                            // comments appears several times in the query.
                            if (mCommentsItem.getComments().size() != 0) {
                                List<String> mLista = new ArrayList<String>();
                                String url = "?userids=" + mCommentsItem.getComments().get(0).getUserid();
                                for (int mi = 1; mi < mCommentsItem.getComments().size(); mi++) {
                                    mLista.add(mCommentsItem.getComments().get(mi).getUserid());
                                    url += "&userids=" + mLista.get(mi - 1);
                                }
                                // The list gets its adapter only when these profiles arrive.
                                getFirstProfileInfos(url);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (CommentsFragment.this.isAdded()) {
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_get_user_settings), Style.ALERT).show();
                        }
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appkey", APPKEY);
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };

        // Add request to queue to be performed
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Copies each returned profile's full name and picture URL onto every comment in mCommentsItem
     * whose user id matches it case-insensitively, then shows the list through a new fade-in
     * wrapper. A failed request is only logged, so no adapter is set on that path.
     */
    private void getFirstProfileInfos(String idUrl) {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET,
                API_PROFILE_GET_BASIC_INFO + idUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Nothing runs once the fragment has left its activity.
                        if (!isAdded()) return;
                        if (!response.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();
                            ListProfileInfoModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(response, ListProfileInfoModel.class);
                            } catch (Exception e) {
                                return;
                            }

                            // Every profile is compared with every comment. A comment whose author
                            // has no returned profile keeps the name and avatar it was parsed
                            // with.
                            for (int i = 0; i < responseWrapper.getProfiles().size(); i++) {
                                for (int j = 0; j < mCommentsItem.getComments().size(); j++) {
                                    if (responseWrapper.getProfiles().get(i).getId().equalsIgnoreCase(mCommentsItem.getComments().get(j).getUserid())) {
                                        mCommentsItem.getComments().get(j).setUseravatar(responseWrapper.getProfiles().get(i).getProfilepictureurl());
                                        mCommentsItem.getComments().get(j).setUsername(responseWrapper.getProfiles().get(i).getFullname());
                                    }
                                }
                            }

                            // Create adapter if needed
                            if (mCommentsWrapperAdapter == null) {
                                mCommentsWrapperAdapter = new CommentsWrapperAdapter(mCommentsItem);
                                // With this off, EndlessAdapter calls cacheInBackground on the UI
                                // thread and waits for onDataReady. That suits this class, since
                                // cacheInBackground only queues a Volley request and onItemsReady
                                // calls onDataReady.
                                mCommentsWrapperAdapter.setRunInBackground(false);
                            }

                            // A new animation wrapper is made on each call and bound to the list
                            // so that items fade in.
                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mCommentsWrapperAdapter);
                            alphaInAnimationAdapter.setAbsListView(mListComments);

                            mListComments.setAdapter(alphaInAnimationAdapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ERROR:" + error);
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appkey", APPKEY);
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    // Load the next page of comments
    private void getComments(int pageNumber, int pageSize, final ICommentsReadyListener listener) {
        // Start new request
        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET,
                String.format(API_COMMENTS_GET_POST_COMMENTS, mBundleMsgPostId, pageNumber, pageSize),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("null")) {

                            System.out.println("JSON2:" + response);

                            // Reset on every non-null reply, so only the newest page decides
                            // whether more pages follow.
                            hasMorePages = true;

                            // Set json for parsing
                            Gson gson = new Gson();

                            // Start parsing json content from API
                            mCommentsItemAppending = new CommentsPostModel();
                            try {
                                mCommentsItemAppending = gson.fromJson(response, CommentsPostModel.class);
                            } catch (Exception e) {
                                return;
                            }

                            // Check if list is over
                            if (mCommentsItemAppending.getComments().size() < mPageSize) {
                                hasMorePages = false;
                            }

                            if (mCommentsItemAppending.getComments().size() != 0) {
                                List<String> mLista = new ArrayList<String>();
                                String url = "?userids=" + mCommentsItemAppending.getComments().get(0).getUserid();
                                for (int mi = 1; mi < mCommentsItemAppending.getComments().size(); mi++) {
                                    mLista.add(mCommentsItemAppending.getComments().get(mi).getUserid());
                                    url += "&userids=" + mLista.get(mi - 1);
                                }
                                getProfileInfos(url, listener);
                            } else {
                                // With no ids to look up, the empty page goes straight to the
                                // listener. Since 0 is less than mPageSize, hasMorePages is
                                // already false by then.
                                listener.onItemsReady(mCommentsItemAppending);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }
                        // The pending row goes and no more pages are asked for; a new comment reloads the list.
                        if (listener == mCommentsWrapperAdapter) {
                            mCommentsWrapperAdapter.stopAppending();
                        }
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appkey", APPKEY);
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };

        // Add request to queue to be performed
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Does the same profile merge as getFirstProfileInfos, but onto mCommentsItemAppending, and
     * then returns the page through listener. A parse failure returns without calling listener.
     */
    private void getProfileInfos(String idUrl, final ICommentsReadyListener listener) {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Request.Method.GET,
                API_PROFILE_GET_BASIC_INFO + idUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("null")) {

                            Gson gson = new Gson();
                            ListProfileInfoModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(response, ListProfileInfoModel.class);
                            } catch (Exception e) {
                                return;
                            }

                            for (int i = 0; i < responseWrapper.getProfiles().size(); i++) {
                                for (int j = 0; j < mCommentsItemAppending.getComments().size(); j++) {
                                    if (responseWrapper.getProfiles().get(i).getId().equalsIgnoreCase(mCommentsItemAppending.getComments().get(j).getUserid())) {
                                        mCommentsItemAppending.getComments().get(j).setUseravatar(responseWrapper.getProfiles().get(i).getProfilepictureurl());
                                        mCommentsItemAppending.getComments().get(j).setUsername(responseWrapper.getProfiles().get(i).getFullname());
                                    }
                                }
                            }
                            listener.onItemsReady(mCommentsItemAppending);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ERROR:" + error);
                        if (listener == mCommentsWrapperAdapter) {
                            mCommentsWrapperAdapter.stopAppending();
                        }
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appkey", APPKEY);
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Wraps a CommentsAdapter over page 1's comments in an EndlessAdapter. When the list reaches
     * its end, it shows the pending row and calls cacheInBackground for the next page. The reply
     * returns through onItemsReady, which appends the page and calls onDataReady. appendCachedData
     * stays empty because the appending happens in onItemsReady.
     */
    class CommentsWrapperAdapter extends EndlessAdapter implements ICommentsReadyListener {
        CommentsWrapperAdapter(CommentsPostModel list) {
            super(new CommentsAdapter(getActivity(), list.getComments()));
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // Inflate the progress bar layout view
            View row = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return row;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // Incremented before the request so that page 1, already shown, is skipped: the first
            // scroll asks for page 2.
            mPageNumber++;
            getComments(mPageNumber, mPageSize, this);
            // The request is still in flight, so this returns hasMorePages as the previous reply
            // left it, which starts as true.
            return hasMorePages;
        }

        @Override
        protected void appendCachedData() {}

        // Interface listener - get result from background call
        @Override
        public void onItemsReady(CommentsPostModel data) {
            // Adds the page to mCommentsItem's comments, the list given to CommentsAdapter when
            // this wrapper was built. onDataReady then lets EndlessAdapter refresh and drop the
            // pending row. After a post resets mCommentsWrapperAdapter to null, the page is still
            // added but nothing is refreshed.
            mCommentsItem.getComments().addAll(data.getComments());
            if (mCommentsWrapperAdapter != null) {
                mCommentsWrapperAdapter.onDataReady();
                // After a short page, stopAppending keeps the wrapper from asking for another one.
                if (!hasMorePages) mCommentsWrapperAdapter.stopAppending();
            }
        }
    }
}
