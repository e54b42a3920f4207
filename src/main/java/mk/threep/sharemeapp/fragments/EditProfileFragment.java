/*
 * Shows the signed-in user's profile for editing and sends the changes back to the server.
 * onCreateView binds the views, wires the gender popup and the change-password link, and starts a
 * GET whose reply fills the fields and swaps the progress bar for the content. The save item in
 * the options menu runs validate, builds an update model from the current field texts and POSTs it
 * as JSON; an "ok" status hands a success message back to the activity and finishes it, while
 * other replies and network errors show a Crouton. Both requests share one Volley queue and send
 * the same three headers read from preferences.
 */
package mk.threep.sharemeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.ChangePasswordActivity;
import mk.threep.sharemeapp.models.GetUserFullInfoModel;
import mk.threep.sharemeapp.models.UpdateUserFullInfoModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class EditProfileFragment extends Fragment{

    /*Fields*/
    private RequestQueue mRequestQueue;

    /**
     * The annotated fields are filled by ButterKnife.inject in onCreateView through the generated
     * injector, which assigns them directly, so they stay package-visible and are null before that
     * call.
     */
    @InjectView(R.id.edit_gender_layout)
    LinearLayout mEditGenderLayout;
    @InjectView(R.id.edit_gender_txt)
    TextView mEditGenderTxt;
    @InjectView(R.id.edit_update_name)
    EditText mEditName;
    @InjectView(R.id.edit_update_bio)
    EditText mEditBio;
    @InjectView(R.id.edit_update_username)
    EditText mEditUsername;
    @InjectView(R.id.edit_update_email)
    EditText mEditEmail;
    @InjectView(R.id.change_pass_layout)
    LinearLayout mChangePassword;
    @InjectView(R.id.progress_bar_edit_profile)
    ProgressBar mProgressBar;
    @InjectView(R.id.edit_profile_content)
    LinearLayout mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself; inject
        // must follow the inflate so the listeners set below find non-null fields.
        View mView = inflater.inflate(R.layout.fragment_edit_profile, container,false);
        ButterKnife.inject(this, mView);

        //Set progress bar invisible
        getActivity().setProgressBarIndeterminateVisibility(false);

        //Init request queue
        mRequestQueue = Utils.getRequestQueue(getActivity());

        //Listener for showing popupMenu
        mEditGenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpMenu();
            }
        });

        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            }
        });

        // The load runs on every view creation, so when the view is rebuilt the fields are
        // refilled from the server and any unsaved edits are overwritten.
        getUserFullInfo();

        return mView;
    }

    /*
    * Show the drop down menu(spinner)
    * Change text color when user click on item
    * */
    private void showPopUpMenu(){
        // A new popup is built on each tap and anchored to the gender text.
        PopupMenu mPopup = new PopupMenu(getActivity(), mEditGenderTxt);

        mPopup.getMenuInflater().inflate(R.menu.menu_gender, mPopup.getMenu());

        mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Gender is kept only as the visible label and its color; the save handler reads
                // this label text back, so the menu strings themselves are what the server
                // receives.
                switch (item.getItemId()) {
                    case R.id.menu_gender_male:
                        mEditGenderTxt.setText(getActivity().getString(R.string.menu_male));
                        mEditGenderTxt.setTextColor(getResources().getColor(R.color.txt_profile_blue));
                        break;
                    case R.id.menu_gender_female:
                        mEditGenderTxt.setText(getActivity().getString(R.string.menu_female));
                        mEditGenderTxt.setTextColor(getResources().getColor(R.color.color_btn_unfollow_normal));
                        break;
                }
                return false;
            }
        });

        mPopup.show();
    }

    /*
    * Get the user info (API call)
    * */
    private void getUserFullInfo() {

        // Volley delivers both listeners on the main thread, which is why they can touch the views
        // directly.
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET, Utils.API_URL + "/Profile/get-edit-profile-info", new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                // Nothing runs once the fragment has left its activity.
                if (!isAdded()) return;
                // A reply of the literal text null means nothing to show; in that case, and when
                // Gson cannot parse the reply, the progress bar stays up and the content stays
                // hidden.
                if (!jsonResponse.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    GetUserFullInfoModel responseWrapper;
                    try {
                        responseWrapper = gson.fromJson(jsonResponse, GetUserFullInfoModel.class);
                    }catch (Exception ex){
                        return;
                    }
                    mEditName.setText(responseWrapper.getFullname());
                    if (responseWrapper.getBio() == null){
                        mEditBio.setText("");
                    }else
                        mEditBio.setText(responseWrapper.getBio());
                    mEditUsername.setText(responseWrapper.getUsername());
                    mEditEmail.setText(responseWrapper.getEmailaddress());
                    // A null gender falls back to male; otherwise the server value is compared
                    // without case against the localized labels, so "MALE" matches a male label of
                    // "Male". A value matching neither label leaves the text and color the view
                    // already had.
                    if (responseWrapper.getGender() == null) {
                        mEditGenderTxt.setText(getString(R.string.menu_male));
                        mEditGenderTxt.setTextColor(getResources().getColor(R.color.txt_profile_blue));
                    } else if (responseWrapper.getGender().equalsIgnoreCase(getString(R.string.menu_male))) {
                        mEditGenderTxt.setText(getString(R.string.menu_male));
                        mEditGenderTxt.setTextColor(getResources().getColor(R.color.txt_profile_blue));

                    } else if (responseWrapper.getGender().equalsIgnoreCase(getString(R.string.menu_female))) {
                        mEditGenderTxt.setText(getString(R.string.menu_female));
                        mEditGenderTxt.setTextColor(getResources().getColor(R.color.color_btn_unfollow_normal));
                    }

                    // The content is revealed only on this successful path.
                    mProgressBar.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the spinner is hidden but the content is not shown, leaving only the
                // Crouton message.
                if (EditProfileFragment.this.isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    Crouton.makeText(getActivity(), getActivity().getString(R.string.error_get_user_settings), Style.ALERT).show();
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

        // add the request object to the queue to be executed
        mRequestQueue.add(featuredRequest);
    }

    /*
    * Send edited user info info (API call)
    * */
    private void updateUserFullInfo(UpdateUserFullInfoModel updateInfo){
        // The body is the model serialized by a default Gson, which leaves null fields such as the
        // password out of the JSON.
        StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST, Utils.API_URL + "/Profile/edit-profile",new Gson().toJson(updateInfo, UpdateUserFullInfoModel.class),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!isAdded()) return;
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            // The activity's indeterminate indicator, switched on by the save
                            // handler, is switched off only for a non-null reply; a reply of null
                            // leaves it running.
                            getActivity().setProgressBarIndeterminateVisibility(false);
                            Gson gson = new Gson();
                            UserRegisterResponseModel responseWrapper;
                            try{
                            responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                        }catch (Exception ex){
                            return;
                        }

                            // The status is compared case-sensitively; anything other than "ok" is
                            // treated as a field error whose message is shown.
                            if (responseWrapper.getStat().equals("ok")) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("msgsuccsess", getActivity().getString(R.string.crouton_update_info_sucsess));
                                // setResult must come before finish so the calling activity
                                // receives RESULT_OK with the success text under the msgsuccsess
                                // extra.
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                getActivity().finish();
                            } else {
                                if (EditProfileFragment.this.isAdded()) {
                                    Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error turns the indicator off and shows a generic connection message,
                // while the fragment is still in its activity.
                if (isAdded()) {
                    getActivity().setProgressBarIndeterminateVisibility(false);
                    Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                }
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
                return params;
            }
        };
        // add the request object to the queue to be executed
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Checks run email, then username, then full name, stopping at the first failure with an error
     * and focus on that field. Email separates empty from malformed input, so "ann@" gets the
     * valid-format message. A passing field has its error cleared, but fields after a failure keep
     * any error left from an earlier run; bio and gender are never checked.
     */
    private boolean validate(){
        if (mEditEmail.getText().length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(mEditEmail.getText().toString()).matches()){
            if (mEditEmail.getText().length() == 0){
                mEditEmail.setError(getString(R.string.error_email));
            }else
                mEditEmail.setError(getString(R.string.error_email_valid));
            mEditEmail.requestFocus();
            return false;
        }else{
            mEditEmail.setError(null);
        }

        if (mEditUsername.getText().length() == 0){
            mEditUsername.setError(getString(R.string.error_username));
            mEditUsername.requestFocus();
            return false;
        }else{
            mEditUsername.setError(null);
        }

        if (mEditName.getText().length() == 0){
            mEditName.setError(getString(R.string.error_full_name));
            mEditName.requestFocus();
            return false;
        }else{
            mEditName.setError(null);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        MenuItem send =menu.findItem(R.id.menu_save);
        // Returning false leaves the click unconsumed, so the host's normal menu item handling
        // still runs after the request is started.
        send.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (validate()) {
                    // This indicator is turned off again by the update's response or error
                    // listener.
                    getActivity().setProgressBarIndeterminateVisibility(true);
                    UpdateUserFullInfoModel updateUserFullInfoModel = new UpdateUserFullInfoModel();
                    updateUserFullInfoModel.setFullname(mEditName.getText().toString());
                    updateUserFullInfoModel.setBio(mEditBio.getText().toString());
                    updateUserFullInfoModel.setUsername(mEditUsername.getText().toString());
                    updateUserFullInfoModel.setEmailaddress(mEditEmail.getText().toString());
                    updateUserFullInfoModel.setGender(mEditGenderTxt.getText().toString());
                    // The password is left null so a profile save never carries one; password
                    // changes go through the screen opened from mChangePassword.
                    updateUserFullInfoModel.setPassword(null);
                    updateUserFullInfo(updateUserFullInfoModel);
                }
                return false;
            }
        });
    }
}
