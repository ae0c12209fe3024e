/*
 * Lets the logged-in user change their password. onCreateView only inflates the layout;
 * onActivityCreated then sets the shared HomeActivity header, locks the drawer and binds views and
 * listeners. Tapping submit runs validateInputs, and when it returns an empty message and the
 * network is up, it sends a JSON request with code 4 through ServiceClient. ServiceClient answers
 * through the two SelectionCallback methods. A "200" status blanks the stored user preferences and
 * opens LoginActivity, while a "400" status shows the server's message in a dialog.
 */
package com.torretix.ourtouruser.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.activities.LoginActivity;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.ServiceClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, SelectionCallback {

    private String tag = ChangePasswordFragment.class.getSimpleName();

    ImageView backButton;

    TextView submitButton;

    EditText oldPasswordField;

    EditText newPasswordField;

    EditText confirmPasswordField;

    /**
     * Fragment used to find view by id
     */

    private void bindViews() {

        // Views are looked up through the activity, so this only finds the form fields once this
        // fragment's layout is attached; that is why initialize runs from onActivityCreated and
        // not from onCreateView.
        backButton = (ImageView) getActivity().findViewById(R.id.imgBack);
        submitButton = (TextView) getActivity().findViewById(R.id.txtChangesubmit);
        oldPasswordField = (EditText) getActivity().findViewById(R.id.edtOldpassword);
        newPasswordField = (EditText) getActivity().findViewById(R.id.edtNewpassword);
        confirmPasswordField = (EditText) getActivity().findViewById(R.id.edtConfirmpassword);
    }

    /**
     * Fragment in used to initialize the view
     */

    private void initialize() {

        bindViews();
        setListeners();
    }

    /**
     * Fragment to validate inputs; an empty result means the inputs are valid
     */

    private String validateInputs() {

        // Checks run in order and the first failure wins, moving focus to the offending field. For
        // example, an old password of "abc12" is five characters, fails the under-6 check, and
        // returns the password_minimum message without looking at the other fields.
        String errorMsg = "";
        if (TextUtils.isEmpty(oldPasswordField.getText().toString().trim())) {
            errorMsg = getString(R.string.enteroldpassword);
            oldPasswordField.requestFocus();
        } else if (oldPasswordField.getText().toString().length() < 6) {
            errorMsg = getString(R.string.password_minimum);
            oldPasswordField.requestFocus();
        } else if (TextUtils.isEmpty(newPasswordField.getText().toString().trim())) {
            errorMsg = getString(R.string.enternewpassword);
            newPasswordField.requestFocus();
        } else if (newPasswordField.getText().toString().trim().length() < 6) {
            errorMsg = getString(R.string.password_minimum);
            newPasswordField.requestFocus();
        } else if (newPasswordField.getText().toString().trim().equals(oldPasswordField.getText().toString())) {
            errorMsg = getString(R.string.enterdifferentnewpassword);
            newPasswordField.requestFocus();
        } else if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterconpassword);
            confirmPasswordField.requestFocus();
        } else if (!(newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString()))) {
            errorMsg = getString(R.string.confirmpassword_minimum);
            confirmPasswordField.requestFocus();
        }
        return errorMsg;
    }

    /**
     * Fragment to set all listeners for the view
     */

    private void setListeners() {

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Fragment in used to initialize the view
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    /**
     * Fragment called when the request fails
     */

    @Override
    public void onObjectSelected(VolleyError error, int requestCode) {

        Log.e(tag, "ErrorResponse: change password " + error);
        // The progress dialog opened before the request is dismissed on both the failure and the
        // success path.
        hideProgress(getContext());
        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Fragment to handle the change password response
     */

    @Override
    public void onItemSelected(String response, int requestCode) {

        hideProgress(getContext());
        Log.e(tag, "SuccessResponse: change password " + response);

        // Only responses for request code 4, the code used when submitting, are handled; any other
        // code is ignored.
        if (requestCode == 4) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException when "status" or "message" is absent, which lands
                // in the catch below and shows the generic error toast.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("200")) {
                    // Every stored user value, including the password, is blanked so the user must
                    // sign in again with the new password.
                    PrefsHelper.setPreference(getContext(), PrefKeys.userIdKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.userNameKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.mobileNumberKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.emailIdKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.areaNameKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.stateKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.districtKey, "");
                    PrefsHelper.setPreference(getContext(), PrefKeys.passwordKey, "");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    // Finishing the current activity stops the back button from returning to the
                    // logged-out screen.
                    getActivity().finish();
                } else if (status.equals("400")) {
                    // A status other than "200" or "400" produces no visible feedback beyond the
                    // hidden progress dialog.
                    DialogHelper.showAlertDialog(getContext(), message, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fragment to set up the header and initialize the views
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((HomeActivity) getActivity()).titleView.setText("Change Password");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // The drawer is locked closed so it cannot be swiped open while this screen is showing.
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        initialize();
    }

    /**
     * Fragment to called on click view
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
            case R.id.txtChangesubmit:
                // Each call to validateInputs re-runs every check and moves focus again; the
                // fields don't change between calls, so the message shown matches the one tested.
                if (validateInputs() != null && !validateInputs().equalsIgnoreCase("")) {

                    DialogHelper.showAlertDialog(getContext(), validateInputs(), null);
                } else {

                    if (ValidationHelper.isNetworkAvailable(getContext())) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "user_change_password");
                            // The user id comes from the preferences written at login and is sent
                            // along with both passwords.
                            jsonObject.put("user_id", PrefsHelper.getPreference(getContext(), PrefKeys.userIdKey));
                            jsonObject.put("old_password", oldPasswordField.getText().toString().trim());
                            jsonObject.put("new_password", newPasswordField.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Progress is shown just before sending and is hidden in either callback.
                        showProgress("Please wait...", false);
                        // Request code 4 ties the response back to the check in onItemSelected.
                        new ServiceClient().sendJsonRequest(getContext(), ApiConfig.serviceUrl, jsonObject, ChangePasswordFragment.this, 4);

                    } else {

                        // When offline no request is sent and no progress dialog is opened.
                        DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
                    }
                }
                break;
            default:
                break;
        }
    }
}
