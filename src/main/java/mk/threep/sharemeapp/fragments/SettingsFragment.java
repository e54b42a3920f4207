/*
 * Runs the settings screen. When the view is created it fetches the user's seven privacy and
 * sharing flags, shows them in switches and caches them in preferences. The save menu item copies
 * the current switch states into a GetUserSettingsModel and POSTs it. On an "ok" reply it caches
 * the switch states again and finishes the host activity with RESULT_OK. Account deactivation goes
 * through a confirmation dialog and then POST /Account/deactivate, and both that path and log out
 * end in startAuthenticationActivity. All three requests share one Volley queue and send appkey,
 * userid and securitytoken headers, and every callback checks isAdded() first, since a reply can
 * arrive after the fragment has left its activity.
 */
package mk.threep.sharemeapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.AuthenticationActivity;
import mk.threep.sharemeapp.activities.EditProfileActivity;
import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.activities.PolicyWebViewActivity;
import mk.threep.sharemeapp.models.GetUserSettingsModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.MySwitch;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * These fields are package-private because SettingsFragment$$ViewInjector assigns them
     * directly, and a private field could not be reached from there. They stay null until
     * onCreateView has called ButterKnife.inject.
     */
    @InjectView(R.id.layout_log_out)
    LinearLayout mLogOut;

    @InjectView(R.id.btn_deactive_acc)
    Button mDeactiveAcc;

    @InjectView(R.id.layout_find_friends_profile)
    LinearLayout mFindFriends;

    @InjectView(R.id.layout_terms_service)
    LinearLayout mTermsOfService;

    @InjectView(R.id.layout_privacy_policy)
    LinearLayout mPrivacyPolicy;

    @InjectView(R.id.layout_blog)
    LinearLayout mBlog;

    @InjectView(R.id.layout_edit_profile)
    LinearLayout mEditProfile;

    @InjectView(R.id.progress_bar_settings)
    ProgressBar mProgressBar;

    @InjectView(R.id.settings_content)
    LinearLayout mContent;

    @InjectView(R.id.switch_private_profile)
    MySwitch mPrivateProfileSwitch;

    @InjectView(R.id.switch_share_fb)
    MySwitch mFbSwitch;

    @InjectView(R.id.switch_share_twitter)
    MySwitch mTwitterSwitch;

    @InjectView(R.id.switch_likes)
    MySwitch mLikesSwitch;

    @InjectView(R.id.switch_comments)
    MySwitch mCommentsSwitch;

    @InjectView(R.id.switch_followers)
    MySwitch mFollowersSwitch;

    @InjectView(R.id.switch_tags)
    MySwitch mTagsSwitch;

    /**
     * Assigned in onCreateView before getUserSettings runs. All three requests in this fragment go
     * through it.
     */
    private RequestQueue mRequestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View mView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before any m* view field is used, including the listener setup below. It throws
        // if fragment_settings lacks one of the sixteen ids.
        ButterKnife.inject(this, mView);

        // Turns off the activity's indeterminate title-bar spinner. The save path turns it on and
        // updateUserSettings turns it off again.
        getActivity().setProgressBarIndeterminateVisibility(false);
        // The queue is obtained before getUserSettings, which adds its request to it straight
        // away.
        mRequestQueue = Utils.getRequestQueue(getActivity());

        // The GET is only queued here. Its callback runs later on the main thread, after this
        // method has returned the view.
        getUserSettings();

        // Only the clickable rows and the deactivate button get this listener. The switches get
        // none, and their states are read only when save is tapped.
        mLogOut.setOnClickListener(this);
        mFindFriends.setOnClickListener(this);
        mDeactiveAcc.setOnClickListener(this);
        mTermsOfService.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mBlog.setOnClickListener(this);
        mEditProfile.setOnClickListener(this);

        return mView;
    }

    /**
     * Queues a GET with no body. On a parsable reply it sets the seven switches from the model and
     * writes the same flags to preferences. It then swaps the progress bar for the content.
     * Content is made visible only on that path.
     */
    private void getUserSettings() {

        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Method.GET, Utils.API_URL + "/Profile/get-user-settings",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        // Nothing runs once the fragment has left its activity.
                        if (!isAdded()) return;
                        // The literal reply "null", in any letter case, means no settings were
                        // sent, and the callback then leaves the views as they are.
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            GetUserSettingsModel responseWrapper;
                            // Any Gson failure ends the callback quietly, with no switch,
                            // preference or visibility change.
                            try {
                                responseWrapper = gson.fromJson(jsonResponse, GetUserSettingsModel.class);
                            } catch (Exception e) {
                                return;
                            }
                            mPrivateProfileSwitch.setChecked(responseWrapper.isPrivateprofile());
                            mFbSwitch.setChecked(responseWrapper.isSharingfacebook());
                            mTwitterSwitch.setChecked(responseWrapper.isSharingtwitter());
                            mLikesSwitch.setChecked(responseWrapper.isLikes());
                            mCommentsSwitch.setChecked(responseWrapper.isComments());
                            mFollowersSwitch.setChecked(responseWrapper.isFollowers());
                            mTagsSwitch.setChecked(responseWrapper.isTagged());

                            // These seven preference keys are also written by updateUserSettings,
                            // so both places must use the same spelling.
                            Utils.setBooleanToPrefs(getActivity(), "private_profile", responseWrapper.isPrivateprofile());
                            Utils.setBooleanToPrefs(getActivity(), "sharing_fb", responseWrapper.isSharingfacebook());
                            Utils.setBooleanToPrefs(getActivity(), "sharing_twitter", responseWrapper.isSharingtwitter());
                            Utils.setBooleanToPrefs(getActivity(), "likes", responseWrapper.isLikes());
                            Utils.setBooleanToPrefs(getActivity(), "comments", responseWrapper.isComments());
                            Utils.setBooleanToPrefs(getActivity(), "followers", responseWrapper.isFollowers());
                            Utils.setBooleanToPrefs(getActivity(), "tagged", responseWrapper.isTagged());


                            mProgressBar.setVisibility(View.GONE);
                            mContent.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error only the spinner is hidden and a Crouton alert is
                // shown. The content is not made visible.
                if (isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    Crouton.makeText(getActivity(), getActivity().getString(R.string.error_get_user_settings), Style.ALERT).show();
                }
            }
        }) {
            // Volley asks for the headers when it sends the request, so the user id and token are
            // read from preferences at that moment, not when the request is built.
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

    /**
     * POSTs the model as a JSON body built by Gson. If stat equals "ok", it saves the switch
     * states, not the model fields, to preferences. It then finishes the host activity with
     * RESULT_OK. Any other stat shows the server's error text from getField().getErr().
     */
    private void updateUserSettings(GetUserSettingsModel settings) {
        StringRequestWithBody featuredRequest = new StringRequestWithBody(
                Method.POST, Utils.API_URL + "/Profile/update-user-settings",
                new Gson().toJson(settings, GetUserSettingsModel.class),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!isAdded()) return;
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            // The title-bar spinner is hidden before parsing, so a reply that
                            // fails to parse still clears it.
                            getActivity().setProgressBarIndeterminateVisibility(false);
                            Gson gson = new Gson();
                            UserRegisterResponseModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                return;
                            }
                            // getStat() is compared as "ok".equals would not be: a missing stat in
                            // the reply makes this line throw.
                            if (responseWrapper.getStat().equals("ok")) {
                                if (isAdded()) {
                                    Utils.setBooleanToPrefs(getActivity(), "private_profile", mPrivateProfileSwitch.isChecked());
                                    Utils.setBooleanToPrefs(getActivity(), "sharing_fb", mFbSwitch.isChecked());
                                    Utils.setBooleanToPrefs(getActivity(), "sharing_twitter", mTwitterSwitch.isChecked());
                                    Utils.setBooleanToPrefs(getActivity(), "likes", mLikesSwitch.isChecked());
                                    Utils.setBooleanToPrefs(getActivity(), "comments", mCommentsSwitch.isChecked());
                                    Utils.setBooleanToPrefs(getActivity(), "followers", mFollowersSwitch.isChecked());
                                    Utils.setBooleanToPrefs(getActivity(), "tagged", mTagsSwitch.isChecked());

                                    // The result intent carries no extras. The caller learns only
                                    // that the result was RESULT_OK.
                                    Intent resultIntent = new Intent();
                                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                    getActivity().finish();
                                }
                            } else if (isAdded())
                                Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Connection errors only hide the spinner and show a generic error. The
                        // activity stays open with the user's unsaved switch states.
                        if (isAdded()) {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                            Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey",
                        "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Sends a POST with no body. The button's label and enabled state are restored on any
     * non-"null" reply and on an error, undoing what the dialog's positive button set.
     */
    private void deactiveAccountRequest() {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(
                Method.POST, Utils.API_URL + "/Account/deactivate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!isAdded()) return;
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            // The button is restored before parsing, so a parse failure still
                            // leaves it usable.
                            mDeactiveAcc.setText(getString(R.string.btn_deactive));
                            mDeactiveAcc.setEnabled(true);
                            Gson gson = new Gson();
                            UserRegisterResponseModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                return;
                            }
                            if (responseWrapper.getStat().equals("ok")) {
                                // Only a stat of "ok" logs the user out locally. Any other stat
                                // shows the deactivation error and stays on this screen.
                                startAuthenticationActivity();
                            } else if (isAdded())
                                Crouton.makeText(getActivity(), getActivity().getString(R.string.error_deactivating), Style.ALERT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    mDeactiveAcc.setText(getString(R.string.btn_deactive));
                    mDeactiveAcc.setEnabled(true);
                    Crouton.makeText(getActivity(), getActivity().getString(R.string.error_deactivating), Style.ALERT).show();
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
        mRequestQueue.add(featuredRequest);
    }

    /**
     * The dialog is not cancelable, so back and outside taps do nothing and only the two buttons
     * close it.
     */
    private void showConfirmationDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_deactivate_title))
                .setMessage(getActivity().getString(R.string.dialog_deactivate_msg))
                .setCancelable(false)
                .setPositiveButton(getActivity().getString(R.string.dialog_deactivate_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Disabling the button before queuing the request keeps a second tap from
                        // sending another deactivation while one is in flight.
                        mDeactiveAcc.setText(getString(R.string.btn_loading));
                        mDeactiveAcc.setEnabled(false);
                        deactiveAccountRequest();
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.dialog_deactivate_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Clears key_logged_in and opens AuthenticationActivity. From API 11 on, CLEAR_TASK together
     * with NEW_TASK drops the existing back stack, so back cannot return here. Below API 11 only
     * NEW_TASK is added. Log out reaches this with no server call.
     */
    private void startAuthenticationActivity() {
        Utils.setBooleanToPrefs(getActivity(), "key_logged_in", false);
        Intent i = new Intent(getActivity(), AuthenticationActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Passes param as an int extra under the key "param". onClick uses 0 for terms of service, 1
     * for privacy policy and 2 for the blog.
     */
    private void startPolicyWebView(int param) {
        Intent intent = new Intent(getActivity(), PolicyWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("param", param);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An id with no case here does nothing.
        switch (view.getId()) {
            case R.id.layout_log_out:
                startAuthenticationActivity();
                break;
            case R.id.layout_find_friends_profile:
                Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
                Bundle b = new Bundle();
                // Passes the string "Settings" under the extra key "activity" to
                // FindFriendsActivity.
                b.putString("activity", "Settings");
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.layout_privacy_policy:
                startPolicyWebView(1);
                break;
            case R.id.layout_terms_service:
                startPolicyWebView(0);
                break;
            case R.id.layout_blog:
                startPolicyWebView(2);
                break;
            case R.id.btn_deactive_acc:
                showConfirmationDialog();
                break;
            case R.id.layout_edit_profile:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu, and the save item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        // The listener is set on the menu_save item itself, so taps on that item run this code
        // before any onOptionsItemSelected handling.
        menu.findItem(R.id.menu_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Shows the title-bar spinner. updateUserSettings hides it in its success and
                // error callbacks.
                getActivity().setProgressBarIndeterminateVisibility(true);

                // A fresh model is filled from all seven switches, so the POST always sends the
                // full set of flags as they currently appear on screen.
                GetUserSettingsModel getUserSettingsModel = new GetUserSettingsModel();
                getUserSettingsModel.setComments(mCommentsSwitch.isChecked());
                getUserSettingsModel.setLikes(mLikesSwitch.isChecked());
                getUserSettingsModel.setPrivateprofile(mPrivateProfileSwitch.isChecked());
                getUserSettingsModel.setFollowers(mFollowersSwitch.isChecked());
                getUserSettingsModel.setTagged(mTagsSwitch.isChecked());
                getUserSettingsModel.setSharingfacebook(mFbSwitch.isChecked());
                getUserSettingsModel.setSharingtwitter(mTwitterSwitch.isChecked());

                updateUserSettings(getUserSettingsModel);

                // Returning false does not consume the tap, so the normal menu callbacks also
                // receive it.
                return false;
            }
        });
    }
}
