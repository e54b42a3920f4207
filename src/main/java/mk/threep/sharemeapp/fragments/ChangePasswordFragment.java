/*
 * Runs a change-password form with old, new and confirmation inputs, submitted from a "save" menu
 * item. Tapping save runs validate; only when it passes is the progress indicator turned on and
 * the old and new passwords posted as JSON through the shared Volley queue. The request carries
 * user id and token headers read from preferences. The reply is parsed with Gson: "ok" finishes
 * the hosting activity, and anything else shows the server's field error. Network errors are shown
 * the same way, with the indicator turned off again.
 */
package mk.threep.sharemeapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import mk.threep.sharemeapp.models.ChangePasswordModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class ChangePasswordFragment extends Fragment {

    @InjectView(R.id.old_password)
    EditText mEditOld;

    @InjectView(R.id.edit_update_password)
    EditText mEditPassword;

    @InjectView(R.id.edit_update_password_confirm)
    EditText mEditConfirmPassword;

    /**
     * Assigned in onCreateView; changePassword relies on it, so saving assumes the view has
     * already been created.
     */
    private RequestQueue mRequestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.inject(this, mView);

        mRequestQueue = Utils.getRequestQueue(getActivity());

        // Starts with the indicator off; it is turned on only when a valid form is submitted.
        getActivity().setProgressBarIndeterminateVisibility(false);

        return mView;
    }

    private void changePassword(ChangePasswordModel changePasswordModel) {
        // The model is serialised to JSON as the request body and posted to the change-password
        // path under Utils.API_URL.
        StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST,
                Utils.API_URL + "/Profile/change-password",
                new Gson().toJson(changePasswordModel, ChangePasswordModel.class),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonResponse) {


                        // A body of the text null, in any letter case, is skipped without parsing
                        // and without touching the progress indicator.
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();

                            UserRegisterResponseModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                // Responses can arrive after the fragment is detached, when
                                // getActivity would return null. For that reason every UI call
                                // here is guarded by isAdded.
                                if (isAdded()) {
                                    Crouton.makeText(getActivity(), e.getMessage(), Style.ALERT).show();
                                }
                                return;
                            }

                            // Only a stat of exactly "ok" counts as success. Any other value shows
                            // the error text nested under the response's field object.
                            if (responseWrapper.getStat().equals("ok")) {
                                if (isAdded()) {
                                    getActivity().setProgressBarIndeterminateVisibility(false);
                                    getActivity().finish();
                                }
                            } else {
                                if (isAdded()) {
                                    Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                                    getActivity().setProgressBarIndeterminateVisibility(false);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            // Concatenating with an empty string shows the error's toString text,
                            // and also covers a null error.
                            Crouton.makeText(getActivity(), "" + error, Style.ALERT).show();
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error on that
     * field and focusing it. The old password must be non-empty, the new one at least 6
     * characters, and the confirmation must match. For example, a five-character new password
     * fails because 5 < 6.
     */
    private boolean validate() {

        boolean isValid = false;

        if (mEditOld.getText().length() == 0) {
            mEditOld.setError(getString(R.string.error_old_pass));
            mEditOld.requestFocus();
            return isValid;
        } else {
            // Clears an error left on the old-password field from an earlier attempt.
            mEditOld.setError(null);
        }

        if (mEditPassword.getText().length() >= 0) {

            if (mEditPassword.getText().length() < 6) {
                mEditPassword.setError(getString(R.string.error_password_weak));
                mEditPassword.requestFocus();
                return isValid;
            }

            // The comparison is exact and case-sensitive, so "Secret1" and "secret1" do not match.
            if (!mEditPassword.getText().toString().equals(mEditConfirmPassword.getText().toString())) {
                mEditConfirmPassword.setError(getString(R.string.error_fields_match));
                mEditConfirmPassword.requestFocus();
                return isValid;
            }

            isValid = true;
        } else {
            isValid = true;
            mEditPassword.setError(null);
            mEditConfirmPassword.setError(null);
        }

        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_save, menu);

        menu.findItem(R.id.menu_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Only the current and new passwords go into the model; the confirmation is used
                // solely in validation.
                if (validate()) {
                    getActivity().setProgressBarIndeterminateVisibility(true);
                    ChangePasswordModel changePasswordModel = new ChangePasswordModel();
                    changePasswordModel.setCurrentpassword(mEditOld.getText().toString());
                    changePasswordModel.setNewpassword(mEditPassword.getText().toString());
                    changePassword(changePasswordModel);
                }

                // Returning false does not consume the click, so normal menu handling still
                // continues.
                return false;
            }
        });

    }
}
