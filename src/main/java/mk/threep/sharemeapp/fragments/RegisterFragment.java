/*
 * Runs the sign-up screen: it validates the email, username, full name and password, then posts
 * them as JSON to the register endpoint. When the reply's stat is ok, it logs in right away with
 * the same credentials, stores the user id and token from the response headers, sets the logged-in
 * flag, opens FindFriendsActivity and finishes the host activity. A Facebook path can log in
 * through SimpleFacebook, fill the form from the profile and download the profile picture in the
 * background. The fields mFacebookUserId, photoFile and isFb carry that Facebook data into the
 * later register and login requests, where the picture is uploaded once login succeeds.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.models.UserRegisterRequestModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.models.UserRequestModel;
import mk.threep.sharemeapp.models.UserResponseModel;
import mk.threep.sharemeapp.util.MultipartPost;
import mk.threep.sharemeapp.util.PostParameter;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

/**
 * The fragment is the click listener itself, so both buttons share one onClick that switches on
 * the view id.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * These fields are package-private because RegisterFragment$$ViewInjector assigns them
     * directly from the same package; they are filled in onCreateView.
     */
    @InjectView(R.id.edit_email_register)
    AutoCompleteTextView mEmail;
    @InjectView(R.id.edit_full_name)
    EditText mFullName;
    @InjectView(R.id.edit_username_register)
    EditText mUsername;
    @InjectView(R.id.edit_password_register)
    EditText mPassword;
    @InjectView(R.id.btn_register_in)
    Button mBtnRegister;
    @InjectView(R.id.btn_register_fb)
    Button mBtnRegisterFb;

    /**
     * Assigned only in onResume; onClick and onActivityResult call it, so they rely on onResume
     * having run first.
     */
    private SimpleFacebook mSimpleFacebook;

    /**
     * Sent as registeredid with the registration. It stays empty for a plain email sign-up and
     * holds the Facebook profile id once onProfileRequestListener has filled it.
     */
    private String mFacebookUserId = "";

    private RequestQueue mRequestQueue;

    /**
     * Holds the downloaded Facebook picture once GetImageFromUrl has written it to a file.
     */
    private File photoFile;

    /**
     * Turns true only after photoFile was written successfully; logInRequest uploads the photo
     * only while it is true.
     */
    private boolean isFb = false;

    /**
     * Receives the profile asked for in getProfileInfo and copies its id, email, name and picture
     * into the form.
     */
    private OnProfileListener onProfileRequestListener = new OnProfileListener() {

        @Override
        public void onFail(String reason) {
            Log.w("", reason);
        }

        @Override
        public void onException(Throwable throwable) {
            Log.e("", "Bad thing happened", throwable);
        }

        @Override
        public void onThinking() {
            // A Crouton needs an attached activity, so the message is dropped when the fragment is
            // no longer added.
            if (isAdded()) {
                Crouton.makeText(getActivity(), getString(R.string.progress_wait).toString(), Style.INFO).show();
            }
        }

        @Override
        public void onComplete(Profile profile) {
            // Concatenating with an empty string turns a null id or email into the text null
            // rather than throwing.
            mFacebookUserId = "" + profile.getId();
            mEmail.setText("" + profile.getEmail());
            // First and last name are joined by one space; a missing part shows up as the text
            // null.
            mFullName.setText(profile.getFirstName() + " " + profile.getLastName());
            String url = profile.getPicture();
            // The picture is fetched off the main thread. With no picture URL, isFb stays false
            // and no photo is uploaded after login.
            if (url != null) {
                GetImageFromUrl getImageFromUrl = new GetImageFromUrl();
                getImageFromUrl.execute(url);
            }
        }

    };


    /**
     * Drives the Facebook login started from onClick. A successful login goes straight on to the
     * profile request.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {


        @Override
        public void onFail(String reason) {
            if (isAdded()) {
                Crouton.makeText(getActivity(), getString(R.string.error_fb_login).toString(), Style.ALERT).show();
            }
        }

        @Override
        public void onException(Throwable throwable) {
            Log.w("", throwable);
        }

        @Override
        public void onThinking() {
            if (isAdded()) {
                Crouton.makeText(getActivity(), getString(R.string.progress_wait).toString(), Style.INFO).show();
            }
        }

        @Override
        public void onLogin() {
            getProfileInfo();
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            if (isAdded()) {
                Crouton.makeText(getActivity(), getString(R.string.error_fb_permissions).toString(), Style.ALERT).show();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_register, container, false);
        // This must run right after inflating, before any injected field is used in the steps
        // below.
        ButterKnife.inject(this, mView);

        // The app's one request queue; both requests below go through it.
        mRequestQueue = Utils.getRequestQueue(getActivity());


        // An alpha of 200 out of 255 leaves the button backgrounds about 78% opaque. It is only
        // applied on Honeycomb or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mBtnRegister.getBackground().setAlpha(200);
            mBtnRegisterFb.getBackground().setAlpha(200);
        }

        mBtnRegister.setOnClickListener(this);
        mBtnRegisterFb.setOnClickListener(this);


        // FILL EMAIL EDIT TEXT
        Set<String> userEmails = Utils.getUserEmailAccounts(getActivity());
        // The field is prefilled only when at least one account email is known. The first element
        // in the set's iteration order becomes the default text, and all of them feed the
        // dropdown.
        if (userEmails != null && userEmails.size() != 0) {
            String[] values = new String[userEmails.size()];

            values = userEmails.toArray(values);
            mEmail.setText(values[0]);

            ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, values);
            mEmail.setAdapter(autoCompleteAdapter);
        }


        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_in:
                if (validate()) {
                    // The button stays disabled until the register reply or error arrives, so
                    // repeated taps can't send duplicate registrations.
                    mBtnRegister.setEnabled(false);
                    mBtnRegister.setText(getString(R.string.btn_loading));
                    // MAKES THE REQUEST

                    UserRegisterRequestModel mUserRegisterRequestModel = new UserRegisterRequestModel();
                    mUserRegisterRequestModel.setUsername(mUsername.getText().toString());
                    mUserRegisterRequestModel.setPassword(mPassword.getText().toString());
                    mUserRegisterRequestModel.setEmailaddress(mEmail.getText().toString());
                    mUserRegisterRequestModel.setFullname(mFullName.getText().toString());
                    // This is empty unless the Facebook flow filled it first.
                    mUserRegisterRequestModel.setRegisteredid(mFacebookUserId);
                    registerRequest(mUserRegisterRequestModel);
                }
                break;
            case R.id.btn_register_fb:
                if (Utils.isNetworkAvailable(getActivity())) {

                    // An existing Facebook session skips the login dialog and goes straight to the
                    // profile request.
                    if (!mSimpleFacebook.isLogin()) {
                        mSimpleFacebook.login(mOnLoginListener);
                    } else {
                        getProfileInfo();
                    }
                } else {
                    if (isAdded()) {
                        Crouton.makeText(getActivity(), getString(R.string.error_connection).toString(), Style.ALERT).show();
                    }
                }
                break;
        }
    }

    private void getProfileInfo() {
        // Set up the attributes that we want to get back
        PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
        // Asks for a 200 by 200 square picture together with id, names and email, which are the
        // values onComplete reads.
        pictureAttributes.setHeight(200);
        pictureAttributes.setWidth(200);
        pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
        Profile.Properties properties = new Profile.Properties.Builder()
                .add("id")
                .add("first_name")
                .add("last_name")
                .add("email")
                .add("picture", pictureAttributes)
                .build();
        // Use a profile listener

        mSimpleFacebook.getProfile(properties, onProfileRequestListener);
    }

    /**
     * Posts the file as a multipart image/jpeg field named file to the profile picture endpoint.
     * Any exception is only printed, so a failed upload does not stop the login flow calling it.
     */
    private void uploadPhoto(File file) {
        Log.e("OUT OF MEMORY DEBUG", "" + file.length());

        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("file", file));
        MultipartPost multipartPost = new MultipartPost("image/jpeg", params, getActivity(), null, null, null, null, null, null, "");
        try {
            System.out.println("DODAVAM!");
            multipartPost.send(Utils.API_URL + "/Profile/upload-profile-picture");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks email, username, full name and password in that order and stops at the first failure,
     * which gets an error message and focus. Fields checked before it have their error cleared.
     * Returns true only when all four pass.
     */
    private boolean validate() {
        boolean isValid = false;
        // Empty and malformed emails get different messages. For example, abc with no @ fails the
        // EMAIL_ADDRESS pattern and shows error_email_valid.
        if (mEmail.getText().length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
            if (mEmail.getText().length() == 0) {
                mEmail.setError(getString(R.string.error_email));
            } else {
                mEmail.setError(getString(R.string.error_email_valid));
            }
            mEmail.requestFocus();

        } else {
            mEmail.setError(null);
            if (mUsername.getText().length() == 0) {
                mUsername.setError(getString(R.string.error_username));
                mUsername.requestFocus();
            } else {
                mUsername.setError(null);

                if (mFullName.getText().length() == 0) {
                    mFullName.setError(getString(R.string.error_full_name));
                    mFullName.requestFocus();
                } else {
                    mFullName.setError(null);
                    // Passwords need at least 6 characters. An empty one shows error_password,
                    // abc12 (length 5) shows error_password_weak, and abcdef passes.
                    if (mPassword.getText().length() == 0 || mPassword.getText().length() < 6) {
                        if (mPassword.getText().length() == 0) {
                            mPassword.setError(getString(R.string.error_password));
                        } else {
                            mPassword.setError(getString(R.string.error_password_weak));
                        }
                        mPassword.requestFocus();
                    } else {
                        mPassword.setError(null);
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Sends the form as JSON in a POST body with the appkey header. On success it chains into
     * logInDirectly, which reuses the credentials still in the fields.
     */
    private void registerRequest(final UserRegisterRequestModel user) {
        final StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST, Utils.API_URL + "/Account/register", new Gson().toJson(user, UserRegisterRequestModel.class), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply may arrive after the fragment is detached. Any reply restores the button,
                // and a literal "null" body, in any case, shows the connection error.
                if (!isAdded()) return;
                mBtnRegister.setEnabled(true);

                mBtnRegister.setText(getString(R.string.btn_register));
                if (!response.equalsIgnoreCase("null")) {
                    UserRegisterResponseModel responseWrapper;
                    Gson gson = new Gson();
                    try {
                        responseWrapper = gson.fromJson(response, UserRegisterResponseModel.class);
                    } catch (Exception ex) {
                        // PODATOCI OD SERVER ZOSPOREDENI
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), ex.getMessage(), Style.ALERT).show();
                        }
                        return;
                    }
                    // Only a stat of exactly ok counts as success; any other value shows the
                    // server's field error message.
                    if (responseWrapper.getStat().equals("ok")) {
                        logInDirectly();
                    } else {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                        }
                    }
                } else {
                    Crouton.makeText(getActivity(), getString(R.string.error_connection), Style.ALERT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Crouton.makeText(getActivity(), getString(R.string.error_connection).toString(), Style.ALERT).show();
                    // The error path restores the button just as a normal reply does, so the user
                    // can try again.
                    mBtnRegister.setEnabled(true);
                    mBtnRegister.setText(getString(R.string.btn_register));
                }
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

    /**
     * Username and password are read from the fields again, so they must still hold what was
     * registered when the reply arrives.
     */
    private void logInDirectly() {
        // LOG IN
        UserRequestModel mUser = new UserRequestModel(mUsername.getText().toString(), mPassword.getText().toString());
        logInRequest(mUser);
    }

    private void logInRequest(final UserRequestModel user) {
        final StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST, Utils.API_URL + "/Account/login", new Gson().toJson(user, UserRequestModel.class), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equalsIgnoreCase("null")) {
                    UserResponseModel responseWrapper;
                    Gson gson = new Gson();
                    try {
                        responseWrapper = gson.fromJson(response, UserResponseModel.class);
                    } catch (Exception ex) {
                        // PODATOCI OD SERVER ZOSPOREDENI
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), ex.getMessage(), Style.ALERT).show();
                        }
                        return;
                    }
                    // Any stat other than fail, ignoring case, counts as a successful login.
                    if (!responseWrapper.getStat().equalsIgnoreCase("fail")) {
                        // IF LOGIN is SUCCESSFUL

                        Utils.setBooleanToPrefs(getActivity(), "key_logged_in", true);

                        // The logged-in flag is stored before the next screen opens. The extra
                        // activity=Register is passed to FindFriendsActivity, and finishing the
                        // host takes the register screen off the back stack.
                        Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", "Register");
                        intent.putExtras(bundle);

                        startActivity(intent);
                        getActivity().finish();

                    }
                }
            }
        }, new Response.ErrorListener() {
            // A failed login after a successful registration says so; the account stays.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded())
                    Crouton.makeText(getActivity(), getString(R.string.error_connection), Style.ALERT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                return params;
            }

            // Volley calls this on its network thread before onResponse is delivered on the main
            // thread, so the id and token are stored first. It runs for every response that
            // reaches it, including a login reply whose stat is fail.
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                // Store the session data sent back in the response headers
                Utils.setStringToPrefs(getActivity(), "app_user_id", response.headers.get("userid"));
                Utils.setStringToPrefs(getActivity(), "app_token", response.headers.get("securitytoken"));

                // The photo is uploaded only if the Facebook picture was saved by the time this
                // login reply is parsed. If the download is still running, no upload is attempted.
                if (isFb) {
                    uploadPhoto(photoFile);
                }
                return super.parseNetworkResponse(response);
            }
        };
        mRequestQueue.add(featuredRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result so that a Facebook login started in onClick can complete and report
        // to mOnLoginListener.
        mSimpleFacebook.onActivityResult(getActivity(), requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        // mSimpleFacebook is assigned only after this call, so it stays null until the first
        // onResume.
        super.onResume();
        // get the simple facebook instance
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());

    }

    /**
     * Downloads the profile picture on a background thread, then saves it to photoFile back on the
     * main thread.
     */
    private class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {

            URL url = null;
            Bitmap bmp = null;

            try {
                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // bmp stays null if the connection throws IOException, and decodeStream also
                // returns null for data it cannot decode.
                bmp = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();

            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            try {
                // isFb is set only after the file is written; an IOException leaves it false, so
                // logInRequest skips the upload.
                photoFile = Utils.createFileFromBitmap(getActivity(), bitmap);
                isFb = true;
                System.out.println("Fajlot:" + photoFile.length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
