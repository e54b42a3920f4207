/*
 * Search screen that asks the server either for users by full name or for hashtags, depending on a
 * segmented switch whose mode is kept as the switch's view tag (null for users, true for tags).
 * getFromServer builds a GET URL, queues it on the shared Volley queue with headers read from
 * preferences, and fills the list from the parsed answer. User results go into
 * ResultUsersWrapperAdapter, whose endless paging calls getMoreInfoEndless and gets either
 * onItemsReady or moreUsersFailed back. Hashtag results become a plain list of "#"-prefixed
 * strings. Tapping a tag opens BackToResultsActivity and sends the tag's posts into that
 * activity's grid fragment, while tapping a user opens UserProfile.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.BackToResultsActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.adapters.ExplorePhotosAdapter;
import mk.threep.sharemeapp.adapters.SearchAdapter;
import mk.threep.sharemeapp.interfaces.IUserSearchReadyListener;
import mk.threep.sharemeapp.models.PostMostLikedArray;
import mk.threep.sharemeapp.models.PostMostLikedModel;
import mk.threep.sharemeapp.models.SearchTagsCriteria;
import mk.threep.sharemeapp.models.UserSearchResponse;
import mk.threep.sharemeapp.models.UserSearchResponseArray;
import mk.threep.sharemeapp.util.SegmentedGroup;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

public class SearchByFragment extends Fragment {
    /**
     * Built from the runtime class name and used as the log tag.
     */
    private final String TAG = this.getClass().getName();
    @InjectView(R.id.segmented2)
    SegmentedGroup mSwitch;
    @InjectView(R.id.editSearch)
    EditText mSearch;
    @InjectView(R.id.listResults)
    ListView mListView;
    @InjectView(R.id.frag_search_btnSearch)
    Button mBtnSearch;
    @InjectView(R.id.frag_search_txt_results)
    TextView mTextResults;
    /**
     * The parsed answers that were last received. Later pages of users are added to the list
     * inside usersResponse, which is the same list object given to SearchAdapter when the wrapper
     * was built.
     */
    private PostMostLikedArray postsResponse;
    private UserSearchResponseArray usersResponse;
    private SearchTagsCriteria hashtagsResponse;
    private Gson gson;
    private ResultUsersWrapperAdapter mWrapperAdapter;
    private RequestQueue mRequestQueue;
    /**
     * Page that endless paging last asked for. It is reset to 1 on each fresh user result and
     * raised before every fetch, so the first scroll to the end asks for page 2.
     */
    private int mPageNumber;
    /**
     * Read from resources and used only by endless paging. The first user request sends its own
     * fixed size of 10 instead.
     */
    private int mPageSize;
    /**
     * Becomes false when a page comes back with fewer than mPageSize items, which ends appending.
     */
    private boolean hasMorePages = true;
    /**
     * True means a tag search lists matching hashtags. False means it fetches the posts for
     * TagForSearch.
     */
    private boolean isTagsCriteria = true;
    /**
     * Shared grid from BackToResultsActivity that receives post results; this fragment's own list
     * never shows posts.
     */
    private BackToResultsActivity.BackToResultsFragment gridFragment;
    /**
     * The chosen hashtag, without its leading '#'.
     */
    public String TagForSearch ="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_by, container, false);
        // Must run before anything below touches the injected fields.
        ButterKnife.inject(this, root);
        mRequestQueue = Utils.getRequestQueue(getActivity());
        gson = new Gson();
        // Paging state starts at the first page with the configured page size.
        mPageSize = getActivity().getResources().getInteger(R.integer.page_size);
        mPageNumber = 1;

        // Must come after injection, because it reads and checks mSwitch.
        setupSwitch();
        gridFragment= BackToResultsActivity.BackToResultsFragment.getInstance();
        mListView.setOnItemClickListener(onItemClickListener);
        // Handle Keyboard Search Button Press
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, so other IME actions keep their default
                // handling.
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    // A typed search always lists hashtags in tag mode. Posts are fetched only
                    // after a hashtag is tapped.
                    isTagsCriteria = true;
                    getFromServer(isTagsCriteria);
                    handle = true;
                }
                return handle;
            }
        });

        // Handle Search Button Press
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTagsCriteria =true;
                getFromServer(isTagsCriteria);
            }
        });
        return root;
    }

    /**
     * Picks one of three URLs from the switch mode and shouldShowTagList, then sends it. For
     * example, in users mode with "ana smith" typed, it asks for
     * pageNumber=1&pageSize=10&fullName=ana%20smith.
     */
    private void getFromServer(final boolean shouldShowTagList) {

        String url;
        // This is an identity check. setTag(true) autoboxes through Boolean.valueOf to
        // Boolean.TRUE, so tag mode matches and a null tag means users.
        if (mSwitch.getTag() != Boolean.TRUE)
            // get users
            url = String.format(Utils.API_URL + "/Account/get-paged-users-by-fullname?pageNumber=%s&pageSize=%s&fullName=%s", 1, 10, Uri.encode(mSearch.getText().toString()));
        else {
            // get tags
            if(shouldShowTagList){
                // Asks for page 1 with a size of 1000, so matching hashtags arrive in one answer
                // with no paging.
                url = String.format(Utils.API_URL + "/SharedContent/get-paged-hashtags?searchCriteria=%s&pageNumber=%s&pageSize=%s",Uri.encode(mSearch.getText().toString()),1,1000);}
            else {
                // Uses the tapped TagForSearch rather than the typed text.
                url = String.format(Utils.API_URL + "/SharedContent/get-paged-posts-by-hashtag?pagenumber=%s&pagesize=%s&hashtag=%s",1,10 ,Uri.encode(TagForSearch));
            }
        }

        StringRequestNoBody stringRequestNoBody = new StringRequestNoBody(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        Log.e(TAG, jsonResponse);
                        try {
                            // The switch is read again when the answer arrives, so the branch
                            // follows the current mode rather than the mode the request was built
                            // for.
                            if (mSwitch.getTag() == null) {
                                usersResponse = gson.fromJson(jsonResponse, UserSearchResponseArray.class);
                                if (usersResponse != null && usersResponse.getUsers().size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mTextResults.setVisibility(View.GONE);
                                    // A new user result restarts paging and wraps a fresh list,
                                    // dropping any pages appended earlier.
                                    mPageNumber = 1;
                                    hasMorePages = true;
                                    mWrapperAdapter = new ResultUsersWrapperAdapter(usersResponse);
                                    // Makes cacheInBackground run on the calling thread rather
                                    // than in a background task. That is enough here because it
                                    // only queues a Volley request, which does its own networking.
                                    mWrapperAdapter.setRunInBackground(false);
                                    mListView.setAdapter(mWrapperAdapter);
                                } else {
                                    mTextResults.setVisibility(View.VISIBLE);
                                    mTextResults.setText(getString(R.string.txt_no_users));
                                    // Removing the adapter keeps old results from staying on
                                    // screen under the "no users" text.
                                    mListView.setAdapter(null);
                                }
                                Log.e(TAG, "getUsers number: "+ usersResponse.getUsers());
                            }
                            else {
                                if(shouldShowTagList){
                                    hashtagsResponse = gson.fromJson(jsonResponse, SearchTagsCriteria.class);
                                    if (hashtagsResponse != null && hashtagsResponse.getHashtags().size() > 0) {
                                        List<String >finalHashTags = new ArrayList<String>();
                                        // Adds '#' to each name, so "sunset" is shown as
                                        // "#sunset". The click listener strips it again with
                                        // substring(1).
                                        for(int i = 0 ; i<hashtagsResponse.getHashtags().size();i++){
                                            finalHashTags.add("#"+hashtagsResponse.getHashtags().get(i));
                                        }

                                        mListView.setVisibility(View.VISIBLE);
                                        mTextResults.setVisibility(View.GONE);
                                        mListView.setAdapter(new ArrayAdapter(getActivity(),
                                                android.R.layout.simple_list_item_1, finalHashTags));
                                    } else {
                                        mTextResults.setVisibility(View.VISIBLE);
                                        mTextResults.setText(getString(R.string.txt_no_hash_tags));
                                        mListView.setAdapter(null);
                                        mListView.setVisibility(View.GONE);
                                    }

                                }
                                else {
                                    postsResponse = gson.fromJson(jsonResponse, PostMostLikedArray.class);
                                    if (postsResponse != null && postsResponse.getPosts().size() > 0) {
                                        // Post results are handed to the shared grid fragment,
                                        // which toggles its own no-results text.
                                        gridFragment.setVisibilityOnTextNoResults(View.GONE);
                                        gridFragment.setAdapterToGrid(new ExplorePhotosAdapter(getActivity(), postsResponse.getPosts(), null));

                                    } else {
                                        gridFragment.setVisibilityOnTextNoResults(View.VISIBLE);
                                        gridFragment.setAdapterToGrid(null);
                                    }


                                }
                            }

                        }catch (Exception e) {
                            // Any failure while parsing or updating views shows the generic
                            // connection error, and only while the fragment is attached, because
                            // getString and getActivity need an attached fragment.
                            if (isAdded())
                                Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures show the same message under the same attachment check.
                        if (isAdded())
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "123456789");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }

        };
        // Volley delivers both callbacks later on the main thread, which is why they can touch
        // views directly.
        mRequestQueue.add(stringRequestNoBody);
    }
    // Listener which handles clicks on list items (users and hashtags)
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The item's type picks the action. A UserSearchResponse comes from the user results,
            // a String comes from the hashtag list, and anything else falls through to the posts
            // screen.
            Object obj = adapterView.getItemAtPosition(position);
            if (obj instanceof UserSearchResponse){
                UserSearchResponse item = (UserSearchResponse) adapterView.getItemAtPosition(position);
                Log.e(TAG, item.getUserid());
                Intent intent = new Intent(getActivity(), UserProfile.class);
                intent.putExtra("userWhoAsk", (item).getUserid());
                startActivity(intent);
            }
            else if(obj instanceof String){
                String item = (String) adapterView.getItemAtPosition(position);
                isTagsCriteria =false;
                // Turns "#sunset" into "sunset".
                TagForSearch = item.substring(1);
                // Fetched again so the posts go to the grid instance that is current when the
                // activity starts.
                gridFragment = BackToResultsActivity.BackToResultsFragment.getInstance();

                Intent intent = new Intent(getActivity(),BackToResultsActivity.class);
                intent.putExtra("tag",TagForSearch);
                startActivity(intent);
                // Runs after startActivity. Because isTagsCriteria is now false and the switch is
                // in tag mode, the answer is parsed as posts and pushed into gridFragment.
                getFromServer(isTagsCriteria);

            }
            else {
                // Replaces this screen's root container with a ResultTagsFragment holding the last
                // posts answer.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frag_search_root, new ResultTagsFragment().setPosts(postsResponse)).commit();
            }

        }

    };

    // Handle Radio button
    private void setupSwitch() {
        // The users segment is checked before the listener is attached, so no callback fires and
        // the tag keeps its default null, which means users mode.
        mSwitch.check(R.id.seg_users);
        mSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mListView.setVisibility(View.GONE);
                try {
                    // Empties the list when the mode changes. The cast or the clear throws for any
                    // adapter that is not an ArrayAdapter, or when there is no adapter, and the
                    // empty catch ignores that, so only the hashtag list is actually cleared.
                    ArrayAdapter<PostMostLikedModel> adapter = (ArrayAdapter) mListView.getAdapter();
                    adapter.clear();
                } catch (Exception e) {
                }
                switch (checkedId) {
                    case R.id.seg_users:
                        // The tag set here is the mode flag that every request and every response
                        // branch reads.
                        mSwitch.setTag(null);
                        break;
                    case R.id.seg_tags:
                        mSwitch.setTag(true);
                        break;
                }
            }
        });
    }


    // Get additional data for Users/Tags when scroll
    private void getMoreInfoEndless(final IUserSearchReadyListener listener) {
        // Builds the next page request from mPageNumber, mPageSize and the typed text. For
        // example, with a page size of 20 the first scroll sends pageNumber=2&pageSize=20.
        String url = null;
        if (mSwitch.getTag() == Boolean.TRUE)
            // get more posts by hashtag
            url = String.format(Utils.API_URL + "/SharedContent/get-paged-posts-by-hashtag?pagenumber=%s&pagesize=%s&hashtag=%s", mPageNumber, mPageSize, Uri.encode(mSearch.getText().toString()));
        else
            // get more users
            url = String.format(Utils.API_URL + "/Account/get-paged-users-by-fullname?pageNumber=%s&pageSize=%s&fullName=%s", mPageNumber, mPageSize, Uri.encode(mSearch.getText().toString()));

        StringRequestNoBody featuredRequest = new StringRequestNoBody(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        // A literal "null" body is treated the same as a network failure.
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            // The flag is set optimistically and then lowered below if the page
                            // turns out to be short.
                            hasMorePages = true;
                            // For users response
                            if (mSwitch.getTag() == null) {
                                UserSearchResponseArray responseWrapper = null;
                                try {
                                    responseWrapper = gson.fromJson(jsonResponse, UserSearchResponseArray.class);

                                } catch (Exception e) {

                                }
                                // An answer that does not parse fails like a lost connection.
                                if (responseWrapper == null) {
                                    moreUsersFailed();
                                    return;
                                }
                                // With mPageSize 20 and 7 users returned, hasMorePages becomes
                                // false. onItemsReady then adds the 7 users and stops appending.
                                if (responseWrapper.getUsers().size() < mPageSize) {
                                    hasMorePages = false;
                                }
                                listener.onItemsReady(responseWrapper);
                            }
                            // For Tags response
                            else {
                                // Sets hasMorePages from the number of posts returned. A parse
                                // failure is swallowed and leaves the flag true.
                                PostMostLikedArray responseWrapper;
                                try {
                                    responseWrapper = gson.fromJson(jsonResponse, PostMostLikedArray.class);

                                    if (responseWrapper.getPosts().size() < mPageSize) {
                                        hasMorePages = false;
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            // Every failure path ends in moreUsersFailed, so the pending row is
                            // removed.
                            moreUsersFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        moreUsersFailed();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "123456789");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }

        };
        mRequestQueue.add(featuredRequest);
    }

    // Says so, and drops the pending row, so the list stops asking for pages until a new search.
    private void moreUsersFailed() {
        // The message depends on attachment, but stopAppending runs either way.
        if (isAdded())
            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
        mWrapperAdapter.stopAppending();
    }

    /**
     * Wraps a SearchAdapter over the users list and shows a pending row at the end. When that row
     * is reached, cacheInBackground starts the next page.
     */
    class ResultUsersWrapperAdapter extends EndlessAdapter implements IUserSearchReadyListener {
        ResultUsersWrapperAdapter(UserSearchResponseArray list) {
            super(new SearchAdapter(getActivity(), list.getUsers()));
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // Inflated without a parent, with its spinner forced visible.
            View row = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return row;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // Raises the page number before fetching. The value returned is the flag as it stands
            // before this page arrives; the real stop comes later, when onItemsReady or
            // moreUsersFailed calls stopAppending.
            mPageNumber++;
            getMoreInfoEndless(this);
            return hasMorePages;
        }

        /**
         * Left empty because new rows are added in onItemsReady when the asynchronous answer
         * arrives.
         */
        @Override
        protected void appendCachedData() {
        }

        @Override
        public void onItemsReady(UserSearchResponseArray data) {
            // Adds the page to the list the inner adapter shows, then refreshes. Appending stops
            // once a short page has set hasMorePages to false.
            usersResponse.getUsers().addAll(data.getUsers());
            mWrapperAdapter.onDataReady();
            if (!hasMorePages) mWrapperAdapter.stopAppending();
        }

        @Override
        public void onItemsReady(PostMostLikedArray data) {
            // Posts version of the same step, adding to postsResponse's list and refreshing.
            postsResponse.getPosts().addAll(data.getPosts());
            mWrapperAdapter.onDataReady();
        }

    }

    private void hideKeyboard(View v) {
        // Hides the soft keyboard that belongs to v's window, and does nothing if the input
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the fragment's own teardown has finished.
        ExploreFragment.fixBackButtonPressed();
    }
}
