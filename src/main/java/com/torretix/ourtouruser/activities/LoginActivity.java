/*
 * Signs the user in and handles password recovery, both through JSON requests to one service URL.
 * A login tap validates the inputs with validateInputs and then sends a user_login request with
 * request code 2; the forgot link opens a dialog whose submit sends a user_forgot_password request
 * with code 3. Replies come back through onItemSelected, which switches on the code: a successful
 * login stores the user's fields in preferences and starts HomeActivity, and a successful recovery
 * closes the dialog. Failed requests only hide the progress and show a toast.
 */
package com.torretix.ourtouruser.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.ServiceClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and its own network callback, so every request sent here reports
 * back to onItemSelected or onObjectSelected.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        SelectionCallback {

    private String logTag = LoginActivity.class.getSimpleName();

    TextView loginButton, registerButton, forgotButton;
    EditText mobileInput, passwordInput, forgotMobileInput;
    /**
     * Set each time the forgot link is tapped; the submit listener and the code-3 reply both use
     * the latest dialog.
     */
    Dialog forgotDialog;
    /**
     * Holds only the number typed in the forgot dialog; the login path reads mobileInput directly.
     */
    String mobileNumber;


    /**
     * Validates the number from the dialog in order (empty, shorter than 10, rejected by
     * isValidPhone) and sends the recovery request only when all pass.
     */
    View.OnClickListener forgotSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looked up in the dialog, not the activity layout, on each submit.
            forgotMobileInput = (EditText) forgotDialog.findViewById(R.id.edtForgotmobino);

            // Trimmed before every check, so "  9876543210 " counts as 10 characters.
            mobileNumber = forgotMobileInput.getText().toString().trim();
            if (TextUtils.isEmpty(mobileNumber)) {
                Toast.makeText(LoginActivity.this, "Please enter mobile no", Toast.LENGTH_SHORT).show();

            } else if (mobileNumber.length() < 10) {
                Toast.makeText(LoginActivity.this, "Please enter valid mobile no", Toast.LENGTH_SHORT).show();

            } else if (!ValidationHelper.isValidPhone(mobileNumber)) {
                Toast.makeText(LoginActivity.this, "Please enter valid mobile no", Toast.LENGTH_SHORT).show();

            } else {
                // Without a connection an alert is shown and the dialog stays open.
                if (ValidationHelper.isNetworkAvailable(LoginActivity.this)) {
                    // Prepare request data

                    JSONObject parameters = new JSONObject();

                    try {
                        parameters.put("action", "user_forgot_password");
                        parameters.put("mobile_number", mobileNumber);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Hidden again in onItemSelected or onObjectSelected for request code 3.
                    showProgress("Logging in...", false);
                    // Make network request
                    new ServiceClient().sendJsonRequest(LoginActivity.this, ApiConfig.serviceUrl, parameters, LoginActivity.this, 3);

                } else {
                    DialogHelper.showAlertDialog(LoginActivity.this, getResources().getString(R.string.pls_check_internet), null);
                }

            }
        }
    };


    /**
     * Views must be bound before setListeners, which uses them.
     */
    private void initialize() {
        bindViews();
        setListeners();
    }

    private void bindViews() {
        loginButton = (TextView) findViewById(R.id.txtLogin);
        registerButton = (TextView) findViewById(R.id.txtRegister);
        mobileInput = (EditText) findViewById(R.id.edtMobileno);
        passwordInput = (EditText) findViewById(R.id.edtPassword);
        forgotButton = (TextView) findViewById(R.id.txtForgot);
    }

    private void setListeners() {
        loginButton.setOnClickListener(LoginActivity.this);
        registerButton.setOnClickListener(LoginActivity.this);
        forgotButton.setOnClickListener(LoginActivity.this);
    }


    /**
     * Returns an empty string when every check passes, or the message for the first failing field,
     * moving focus there. The checks stop at the first failure, so a missing password is not
     * reported while the number is invalid.
     */
    private String validateInputs() {

        String errorMessage = "";
        if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            errorMessage = getString(R.string.pls_mobile_number);
            mobileInput.requestFocus();
        } else if (mobileInput.getText().toString().length() < 10) {
            errorMessage = getString(R.string.mobile_length);
            mobileInput.requestFocus();
        } else if (!ValidationHelper.isValidPhone(mobileInput.getText().toString().trim())) {
            errorMessage = getString(R.string.pls_enter_valid_mobileno);
            mobileInput.requestFocus();
        } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            errorMessage = getString(R.string.pls_password);
            passwordInput.requestFocus();
        } else if (passwordInput.getText().toString().length() < 6) {
            errorMessage = getString(R.string.password_minimum);
            passwordInput.requestFocus();
        }

        // The caller treats only "" as valid.
        return errorMessage;
    }

    /**
     * Handles failure of either request; the error is logged and the forgot dialog, if open, stays
     * open.
     */
    @Override
    public void onObjectSelected(VolleyError error, int reqCode) {
        Log.e(logTag, "ErrorResponse: login " + error);
        hideProgress();
        Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

    }

    /**
     * Progress is hidden before parsing, so a malformed reply that throws still leaves the screen
     * usable.
     */
    @Override
    public void onItemSelected(String response, int reqCode) {

        hideProgress();

        Log.e(logTag, "SuccessResponse: login");

        try {
            switch (reqCode) {
                case 2:

                    // Parse login response
                    JSONObject jsonObject = new JSONObject(response);
                    // Extracting values from a Response
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status compares as a string; a reply with any status other than "400" or
                    // "200" changes nothing on screen.
                    if (status.equals("400")) {
                        DialogHelper.showAlertDialog(LoginActivity.this, message, null);
                    } else if (status.equals("200")) {
                        // Only the first user object in the data array is read. A missing key
                        // makes getString throw, and the catch below skips storing and navigation.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject userObject = jsonArray.getJSONObject(0);
                        String userId = userObject.getString("user_id").trim();
                        String userName = userObject.getString("user_name").trim();
                        String mobileNumber = userObject.getString("mobile_number").trim();
                        String emailId = userObject.getString("email_id").trim();
                        String areaName = userObject.getString("area_name").trim();
                        String state = userObject.getString("state").trim();
                        String stateId = userObject.getString("state_id");
                        String district = userObject.getString("district").trim();
                        String password = userObject.getString("password").trim();
                        String createdOn = userObject.getString("created_on").trim();
                        String updatedOn = userObject.getString("updated_on").trim();
                        // The trip count comes from the top-level reply, not from the user object.
                        int tripCount = jsonObject.getInt("total_trips_count");

                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.userIdKey, userId);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.userNameKey, userName);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.mobileNumberKey, mobileNumber);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.emailIdKey, emailId);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.areaNameKey, areaName);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.stateKey, state);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.stateIdKey, stateId);
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.districtKey, district);
                        // The password field returned by the server is read above, but an empty
                        // value is stored here.
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.passwordKey, "");
                        PrefsHelper.setPreference(LoginActivity.this, PrefKeys.tripsCountKey, String.valueOf(tripCount));

                        // Intent Home Activity
                        Intent mainActivity = new Intent(LoginActivity.this, HomeActivity.class);

                        // Start main activity
                        startActivityAnimated(mainActivity, true);
                    }
                    break;
                // Recovery reply: success closes the dialog and toasts the server message; "400"
                // leaves the dialog open behind an alert with that message.
                case 3:


                    // Parse forgot password response
                    JSONObject jsonObjectForgotPassword = new JSONObject(response);
                    // Extracting values from a Response
                    String fstatus = jsonObjectForgotPassword.getString("status");
                    String fmessage = jsonObjectForgotPassword.getString("message");
                    if (fstatus.equals("200")) {
                        forgotDialog.dismiss();
                        Toast.makeText(LoginActivity.this, fmessage, Toast.LENGTH_SHORT).show();
                    } else if (fstatus.equals("400")) {
                        DialogHelper.showAlertDialog(LoginActivity.this, fmessage, null);
                    }
                    break;
            }

        } catch (JSONException e) {
            // Parse failures are only printed; progress is already hidden, so the user can retry.
            e.printStackTrace();
        }

    }

    /**
     * Back closes this activity and those below it in the task instead of returning to
     * HomeActivity after logout.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    public void onClick(View v) {
        // All three text views share this handler and are told apart by id.
        switch (v.getId()) {
            case R.id.txtLogin:
                // Validating the inputs and displays the error
                if (validateInputs() != null && !validateInputs().equals("")) {
                    // validateInputs runs again here, so focus moves again and the message matches
                    // the checks just made.
                    DialogHelper.showAlertDialog(this, validateInputs(), null);
                } else {
                    // Sent only after validation passes; the trimmed number and password go into
                    // the request.
                    if (ValidationHelper.isNetworkAvailable(LoginActivity.this)) {
                        // Prepare request data

                        JSONObject parameters = new JSONObject();

                        try {
                            parameters.put("action", "user_login");
                            parameters.put("mobile_number", mobileInput.getText().toString().trim());
                            parameters.put("password", passwordInput.getText().toString().trim());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Show progress
                        showProgress("Logging in...", false);
                        // Make network request
                        new ServiceClient().sendJsonRequest(LoginActivity.this, ApiConfig.serviceUrl, parameters, LoginActivity.this, 2);

                    } else {
                        DialogHelper.showAlertDialog(LoginActivity.this, getResources().getString(R.string.pls_check_internet), null);
                    }

                }
                break;

            case R.id.txtRegister:
                // Open registration screen
                Intent registerActivity = new Intent(LoginActivity.this, RegistrationActivity.class);
                // The second argument differs from the login-success navigation, which passes
                // true.
                startActivityAnimated(registerActivity, false);
                break;
            case R.id.txtForgot:
                // The returned dialog is kept so the submit listener can read its input and the
                // code-3 reply can dismiss it.
                forgotDialog = DialogHelper.showForgotPasswordDialog(LoginActivity.this, forgotSubmitListener);
                break;
            default:
                break;
        }
    }

    /**
     * initialize needs the views from activity_login, so it runs after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initialize();
    }
}
