/*
 * Logs a user in and requests password-reset emails. onCreateView binds the views, loads two slide
 * animations and sends clicks from three views to onClick. onClick validates the input, disables
 * the pressed button and calls logInRequest or resetPasswordRequest, whose Volley callbacks enable
 * it again. A successful login stores a logged-in flag plus the user id and token taken from the
 * response headers in preferences, then opens MainActivity and finishes the current activity. The
 * isDown flag records whether the reset panel is open, and both the toggle click and the reset
 * callbacks update it.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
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
import mk.threep.sharemeapp.models.ResetPasswordModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.models.UserRequestModel;
import mk.threep.sharemeapp.models.UserResponseModel;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

/**
 * Login screen with a password-reset panel that slides down under the form. Each action sends one
 * POST through the app's request queue and restores its button when the reply or error arrives.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by ButterKnife.inject in onCreateView, which uses LoginFragment$$ViewInjector, so
     * these fields are null before that call.
     */
    @InjectView(R.id.edit_username_login)
    EditText mUsername;
    @InjectView(R.id.edit_password_login)
    EditText mPassword;
    @InjectView(R.id.btn_log_in)
    Button mBtnLogin;

    @InjectView(R.id.layout_forgot_password)
    LinearLayout mLayoutForgotPassword;
    @InjectView(R.id.txt_forgot_password)
    TextView mTxtForgotPassword;
    @InjectView(R.id.btn_forgot_password)
    Button mBtnForgotPassword;
    @InjectView(R.id.edit_reset_password)
    EditText mEmail;


    @InjectView(R.id.scroll_login)
    ScrollView mScroll;

    /**
     * Becomes true when the panel starts sliding down, and false as soon as the slide-up starts
     * rather than when it ends.
     */
    private boolean isDown = false;
    private RequestQueue mRequestQueue;

    /**
     * Loaded on each view creation. Only the slide-up has a listener, which hides the panel when
     * it ends.
     */
    private Animation mAnimSlideDown;
    private Animation mAnimSlideUp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_login, container, false);
        // Must run before any bound field is used below, or those fields are still null.
        ButterKnife.inject(this, mView);

        // Writes false under the key "no" each time the view is created.
        Utils.setBooleanToPrefs(getActivity(), "no", false);

        // The app's one request queue, shared with the other screens.
        mRequestQueue = Utils.getRequestQueue(getActivity());

        // An alpha of 200 out of 255 makes both button backgrounds about 78% opaque. The call only
        // runs on API level 11 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mBtnLogin.getBackground().setAlpha(200);
            mBtnForgotPassword.getBackground().setAlpha(200);
        }

        // The application context is used so the loaded animations hold no reference to the
        // activity.
        mAnimSlideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.anim_slide_down);

        mAnimSlideUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.anim_slide_up);

        mAnimSlideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set to GONE only after the slide-up finishes, so it stays visible
                // while it animates out.
                mTxtForgotPassword.setClickable(true);
                mLayoutForgotPassword.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // One listener serves all three views, and onClick tells them apart by view id.
        mBtnLogin.setOnClickListener(this);
        mTxtForgotPassword.setOnClickListener(this);
        mBtnForgotPassword.setOnClickListener(this);

        return mView;
    }

    /**
     * The password is checked only when the username is non-empty. With both fields empty, only
     * the username gets an error and focus. It returns true only when both fields have at least
     * one character, and spaces count as characters.
     */
    private boolean validate() {
        boolean valid = false;

        if (mUsername.getText().length() == 0) {
            mUsername.setError(getString(R.string.error_username));
            mUsername.requestFocus();
        } else {
            mUsername.setError(null);
            if (mPassword.getText().length() == 0) {
                mPassword.setError(getString(R.string.error_password));
                mPassword.requestFocus();
            } else {
                mPassword.setError(null);
                valid = true;
            }
        }


        return valid;
    }

    /**
     * An empty field gets error_email. A non-empty value that fails Patterns.EMAIL_ADDRESS, such
     * as "ann@", gets error_email_valid. Focus moves to the field in both cases.
     */
    private boolean validateEmail() {

        boolean valid;
        if (mEmail.getText().length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
            if (mEmail.getText().length() == 0) {
                mEmail.setError(getString(R.string.error_email));
            } else {
                mEmail.setError(getString(R.string.error_email_valid));
            }

            mEmail.requestFocus();
            valid = false;
        } else {
            mEmail.setError(null);
            valid = true;
        }

        return valid;
    }

    /**
     * Serializes the model with Gson as the body and POSTs it to Utils.API_URL + "/Account/login"
     * with an appkey header. Volley delivers both callbacks on the main thread.
     */
    private void logInRequest(UserRequestModel user) {

        StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST, Utils.API_URL + "/Account/login",

                new Gson().toJson(user, UserRequestModel.class), new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {

                // The fragment may be detached by the time the reply arrives. Any reply restores the
                // button, and a body of the literal text null shows the connection error.
                if (!isAdded()) return;
                mBtnLogin.setEnabled(true);
                mBtnLogin.setText(getString(R.string.btn_login));
                if (!jsonResponse.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();

                    final UserResponseModel responseWrapper;
                    try {
                        // If Gson throws on a malformed body, its message is shown and the method
                        // returns. The button was already restored above.
                        responseWrapper = gson.fromJson(jsonResponse, UserResponseModel.class);
                    } catch (Exception ex) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), ex.getMessage(), Style.ALERT).show();
                        }
                        return;
                    }

                    // The stat value is compared with "fail" ignoring case, and any other value
                    // counts as success.
                    if(responseWrapper.getStat().equalsIgnoreCase("fail")) {
                        Crouton.makeText(getActivity(), getString(R.string.error_login), Style.ALERT).show();
                    } else {
                        // The logged-in flag is written before MainActivity starts. Finishing the
                        // activity removes the login screen from the back stack.
                        Utils.setBooleanToPrefs(getActivity(), "key_logged_in", true);
                        startActivity(new Intent(getActivity(), MainActivity.class));

                        getActivity().finish();
                    }
                } else {
                    Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for network failures and error status codes. The button is
                // restored here just as in the reply path.
                if (!isAdded()) return;
                Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();

                mBtnLogin.setEnabled(true);
                mBtnLogin.setText(getString(R.string.btn_login));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Every request built here carries this appkey header.
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                return params;
            }

            // The user id and security token come back in the response headers
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley runs this on its worker thread before the listener fires, so both headers
                // are stored even when the body's stat is "fail". Map.get returns null for a
                // header that is absent.
                Utils.setStringToPrefs(getActivity(), "app_user_id", response.headers.get("userid"));
                Utils.setStringToPrefs(getActivity(), "app_token", response.headers.get("securitytoken"));
                return super.parseNetworkResponse(response);
            }
        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * POSTs the email-only model to Utils.API_URL + "/Account/password-reset" with the same appkey
     * header. Unlike login, it does not read any response headers.
     */
    private void resetPasswordRequest(ResetPasswordModel resetPasswordModel) {

        StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST, Utils.API_URL + "/Account/password-reset",

                new Gson().toJson(resetPasswordModel, ResetPasswordModel.class), new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {

                // The reply may arrive after the fragment is detached. Any reply restores the
                // button, and a body of the literal text null shows the connection error.
                if (!isAdded()) return;
                mBtnForgotPassword.setEnabled(true);
                mBtnForgotPassword.setText(getString(R.string.btn_reset_pass));
                if (!jsonResponse.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();

                    // The panel closes for any non-null reply before the body is parsed, so it
                    // closes even if parsing then fails.
                    isDown = false;

                    mLayoutForgotPassword.startAnimation(mAnimSlideUp);

                    // Posting the scroll defers it until after pending layout, so the scroll
                    // position reflects the current layout.
                    mScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroll.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });

                    final UserRegisterResponseModel responseWrapper;
                    try {
                        responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                    } catch (Exception ex) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), ex.getMessage(), Style.ALERT).show();
                        }
                        return;
                    }

                    // Here "ok" is compared case-sensitively. Any other value shows the error text
                    // from the response's field object.
                    if (responseWrapper.getStat().equals("ok")) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), getString(R.string.succses_reset_password), Style.CONFIRM).show();
                        }
                    } else {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                        }
                    }
                } else {
                    Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isAdded()) return;
                Crouton.makeText(getActivity(), "" + getString(R.string.error_connection), Style.ALERT).show();

                // The error path also closes the panel and scrolls to the top, matching the reply
                // path.
                isDown = false;

                mBtnForgotPassword.setEnabled(true);
                mBtnForgotPassword.setText(getString(R.string.btn_reset_pass));

                mLayoutForgotPassword.startAnimation(mAnimSlideUp);
                mScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mScroll.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                return params;
            }
        };

        mRequestQueue.add(featuredRequest);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_log_in:

                if (validate()) {
                    // The button is disabled and relabeled before sending, so repeated taps cannot
                    // queue a second request. Either callback enables it again.
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setText(getString(R.string.btn_loading));

                    // Prefixing "" only concatenates. The entered text is sent unchanged and
                    // untrimmed.
                    UserRequestModel mUser = new UserRequestModel("" + mUsername.getText().toString(), "" + mPassword.getText().toString());
                    logInRequest(mUser);
                }
                break;
            case R.id.txt_forgot_password:

                // The first tap clears the email, shows the panel, slides it down and scrolls to
                // the bottom. The next tap slides it up and scrolls to the top, after which the
                // listener hides it.
                if (!isDown) {
                    isDown = true;
                    mEmail.setText("");
                    mLayoutForgotPassword.setVisibility(View.VISIBLE);
                    mLayoutForgotPassword.startAnimation(mAnimSlideDown);
                    mScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    isDown = false;
                    mLayoutForgotPassword.startAnimation(mAnimSlideUp);
                    mScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroll.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }

                break;
            case R.id.btn_forgot_password:

                if (validateEmail()) {
                    // This mirrors the login button: it is locked and relabeled until a reset
                    // callback restores it.
                    mBtnForgotPassword.setEnabled(false);
                    mBtnForgotPassword.setText(getString(R.string.btn_loading));

                    // Only the email address is set on the model before it is sent.
                    ResetPasswordModel mResetPasswordModel = new ResetPasswordModel();
                    mResetPasswordModel.setEmailaddress("" + mEmail.getText().toString());

                    resetPasswordRequest(mResetPasswordModel);
                }
                break;


        }

    }
}
