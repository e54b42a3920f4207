/*
 * Shows the user's Facebook friends with their follow state and lets the list be searched. Views
 * are bound in onCreateView, which either loads friends at once or shows a login button whose
 * success callback does the same. Friend profiles from SimpleFacebook are wrapped in mFbFriends,
 * their ids are posted to the find-friends endpoint, and the response marks each matched friend
 * before the list adapter is set. The search action view filters that adapter through
 * mTextWatcher, and the done item either closes the screen or moves on to suggested users.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.activities.SuggestedUsersActivity;
import mk.threep.sharemeapp.adapters.FacebookFriendsAdapter;
import mk.threep.sharemeapp.models.FbProfileModel;
import mk.threep.sharemeapp.models.FindFriendsIsFollowingModel;
import mk.threep.sharemeapp.models.FindFriendsRequestModel;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

// Facebook friends fragment
public class FacebookFriendsFragment extends Fragment {
    /**
     * These four fields are package-private so the view injector can assign them directly; all are
     * required and are filled in onCreateView.
     */
    @InjectView(R.id.find_friends_list)
    ListView mListView;
    @InjectView(R.id.txt_no_contacts)
    TextView mNoContactsTxt;
    @InjectView(R.id.progress_bar_find_friends)
    ProgressBar mProgressBar;
    @InjectView(R.id.btn_findfriends_login)
    Button mBtnLogin;


    // Reference fot the SimpleFacebook instance
    private SimpleFacebook mSimpleFacebook;

    // List in which we put all the found friends
    private List<FbProfileModel> mFbFriends;

    // Listener for getting the friends
    private OnFriendsListener mOnFriendsRequestListener = new OnFriendsListener() {
        @Override
        public void onFail(String reason) {
            Log.w("", reason);
        }

        @Override
        public void onException(Throwable throwable) {
            Log.e("", "Bad thing happened", throwable);
        }

        // The progress bar shown here is hidden again only by the find-friends response or error
        // handlers.
        @Override
        public void onThinking() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(List<Profile> friends) {
            // Skips all work once the fragment is detached, since the follow-up request reads
            // preferences and builds the adapter through getActivity.
            if (isAdded()) {
                // The list is rebuilt on each completion, with every friend starting in state 0;
                // the server response later moves matched friends to state 1 (following) or 2
                // (matched but not followed).
                mFbFriends = new ArrayList<FbProfileModel>();
                for (Profile profile : friends) {
                    FbProfileModel model = new FbProfileModel();
                    model.setProfile(profile);
                    model.setState(0);
                    mFbFriends.add(model);

                }
                // Ids are collected in the same order as the profiles, so three friends give a
                // three-id list.
                List<String> mLista = new ArrayList<String>();
                for(Profile friend : friends){
                    mLista.add(friend.getId());
                }
                FindFriendsRequestModel findFriendsRequestModel = new FindFriendsRequestModel(true, mLista);
                // mFbFriends must already be assigned here, because the response handler iterates
                // it to merge the follow state.
                findFriendsFollowersRequest(findFriendsRequestModel);

            }
        }

    };

    // Listening for the search
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Runs after every edit while the search view is expanded and passes the whole current
        // text to the adapter's filter.
        @Override
        public void afterTextChanged(Editable s) {
            FacebookFriendsAdapter adapter = (FacebookFriendsAdapter) mListView.getAdapter();
            // The adapter is only set once the friends have been loaded
            if (adapter != null)
                adapter.getFilter().filter(s.toString());
        }
    };

    // Request's queue
    private RequestQueue mRequestQueue;
    // Listens for the Login event for facebook
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onFail(String reason) {
            Log.w("", reason);
            // getString and getActivity need the fragment attached, hence the check before showing
            // the alert.
            if (isAdded())
                Crouton.makeText(getActivity(), "" + getString(R.string.error_fb_login), Style.ALERT).show();
        }

        @Override
        public void onException(Throwable throwable) {
            Log.w("JAAAAAAAAAAAAAAAAAAAAAAAAAAAA:", throwable);
        }

        @Override
        public void onThinking() {
            if (isAdded())
                Crouton.makeText(getActivity(), "" + getString(R.string.progress_wait), Style.INFO).show();
        }

        // Hides the button and takes the same loading path that onCreateView uses when a session
        // already exists.
        @Override
        public void onLogin() {
            mBtnLogin.setVisibility(View.GONE);
            getListOfFacebookFriends();

        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            // Only an alert is shown; the login button stays visible with its listener, so the
            // user can try again.
            if (isAdded())
                Crouton.makeText(getActivity(), "" + getString(R.string.error_fb_permissions), Style.ALERT).show();
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_find_friends, container, false);
        // Must run before any injected field is touched; it throws if the layout lacks one of the
        // four views.
        ButterKnife.inject(this, mView);

        mNoContactsTxt.setVisibility(View.GONE);
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
        mRequestQueue = Utils.getRequestQueue(getActivity());
        // Without a session the button starts the login, and friends load from onLogin; with one,
        // loading starts at once.
        if(!mSimpleFacebook.isLogin()) {
            mBtnLogin.setVisibility(View.VISIBLE);
            mBtnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSimpleFacebook.login(mOnLoginListener);
                }
            });
        } else {
            getListOfFacebookFriends();
        }
        return mView;
    }

    /**
     * Posts the request model as a JSON body with auth headers, then merges the returned follow
     * data into mFbFriends and sets the list adapter. It relies on mFbFriends having been filled
     * by the friends listener first.
     */
    private void findFriendsFollowersRequest(final FindFriendsRequestModel request){
        StringRequestWithBody featuredRequest = new StringRequestWithBody( Request.Method.POST,
                Utils.API_URL + "/Profile/find-friends",
                new Gson().toJson(request, FindFriendsRequestModel.class),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {

                        // A literal "null" body fails like the request itself. No adapter is set,
                        // so the search watcher keeps filtering nothing.
                        if(!jsonResponse.equalsIgnoreCase("null")) {
                            System.out.println("ResponseFollowers:" + jsonResponse);

                            Gson gson = new Gson();
                            // A TypeToken is needed because the element type of a generic List is
                            // erased at runtime.
                            Type listType = new TypeToken<List<FindFriendsIsFollowingModel>>(){}.getType();
                            List<FindFriendsIsFollowingModel> mListOfFriends = gson.fromJson(jsonResponse,listType);


                            // Each friend is compared with every response entry by Facebook id.
                            // For example, friend id "42" matched to an entry whose
                            // emailorsocialid is "42" and whose isFollowing is false gets state 2
                            // and that entry's userid. Friends with no match keep state 0.
                            for(FbProfileModel fbModel : mFbFriends){
                                for(FindFriendsIsFollowingModel model : mListOfFriends){
                                    if(fbModel.getProfile().getId().equals(model.getEmailorsocialid())){
                                        fbModel.setState(model.isFollowing() ? 1 : 2);
                                        fbModel.setId(model.getUserid());
                                    }
                                }
                            }

                            mProgressBar.setVisibility(View.GONE);
                            // The adapter receives the merged friends, the raw response list and
                            // the Facebook instance.
                            FacebookFriendsAdapter mAdapter = new FacebookFriendsAdapter(
                                    getActivity(), mFbFriends, mListOfFriends, mSimpleFacebook);
                            mListView.setAdapter(mAdapter);
                        } else if (isAdded()) {
                            mProgressBar.setVisibility(View.GONE);
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The bar is hidden before the attachment check, so a failure still clears
                        // the spinner.
                        mProgressBar.setVisibility(View.GONE);
                        if (isAdded())
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }

        };
        // Volley delivers the listener callbacks on the main thread after the network call
        // finishes.
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Requests email, id, first and last name and a square picture whose width and height both
     * come from the avatar_fb_size integer resource; the result arrives in
     * mOnFriendsRequestListener.
     */
    private void getListOfFacebookFriends() {
        PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
        pictureAttributes.setHeight(getResources().getInteger(R.integer.avatar_fb_size));
        pictureAttributes.setWidth(getResources().getInteger(R.integer.avatar_fb_size));
        pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
        Profile.Properties properties = new Profile.Properties.Builder()
                .add("email")
                .add("id")
                .add("first_name")
                .add("last_name")
                .add("picture", pictureAttributes)
                .build();

        mSimpleFacebook.getFriends(properties, mOnFriendsRequestListener);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to SimpleFacebook, which is how a login begun from the
        // button learns its outcome.
        mSimpleFacebook.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the instance so it is tied to the current activity after a resume.
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.find_friends, menu);
        menu.findItem(R.id.menu_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Assumes the host is FindFriendsActivity. When its message equals "Settings" the
                // screen just closes; any other message opens SuggestedUsersActivity with the
                // extra fragment=friends, then closes this screen.
                if(((FindFriendsActivity)getActivity()).getMsg().equals("Settings")){
                    getActivity().finish();
                }else{
                    Intent i = new Intent(getActivity(), SuggestedUsersActivity.class);
                    i.putExtra("fragment", "friends");
                    startActivity(i);
                    getActivity().finish();
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        // OnActionExpandListener exists only from API 14, so on older devices the search item is
        // hidden.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            menu.findItem(R.id.menu_search).setVisible(false);
        else {
            menu.findItem(R.id.menu_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    EditText searchEdit = (EditText) item.getActionView();
                    // Because the watcher is detached first, clearing the text does not run the
                    // filter.
                    searchEdit.removeTextChangedListener(mTextWatcher);
                    searchEdit.setText("");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Any failure while hiding the keyboard, such as there being no focused view,
                    // is ignored so the collapse still completes.
                    try {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    final EditText searchEdit = (EditText) item.getActionView();
                    searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    searchEdit.setHint(getText(R.string.hint_search_friends));
                    searchEdit.setEms(20);
                    searchEdit.setHintTextColor(getResources().getColor(R.color.color_white));
                    searchEdit.setTextColor(getResources().getColor(R.color.color_white));
                    // The watcher added here is removed on collapse, so each expand and collapse
                    // pair leaves at most one attached.
                    searchEdit.addTextChangedListener(mTextWatcher);

                    // Posted so focus and the keyboard request run after the action view has been
                    // expanded and attached.
                    searchEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            searchEdit.requestFocus();

                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    return true;
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

}
