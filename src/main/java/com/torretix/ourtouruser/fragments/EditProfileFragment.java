/*
 * Lets the signed-in user edit profile details that are kept in shared preferences and send them
 * to the service. onCreateView fills the fields from preferences through setupViews. Tapping the
 * state or district field requests a list from the service, and the reply comes back through
 * onItemSelected, picked out by request code, where it fills a picker dialog. The chosen state id
 * is kept as the state field's view tag, and the district request and the submitted profile both
 * read it from there. A successful update writes the returned user back to preferences and opens
 * the home fragment; network errors come back through onObjectSelected.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.ServiceClient;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for its views and the reply callback for ServiceClient, so the
 * same instance is passed as `this` to both and every reply must be told apart by request code.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener,
        SelectionCallback {
    /**
     * Used as the log tag for every Log.e call here.
     */
    private String tag = EditProfileFragment.class.getSimpleName();
    private View rootView;
    TextView submitButton;
    EditText userNameField, emailField, areaField, districtField, stateField;
    ImageView backButton;
    /**
     * A new dialog is built on each showStateDialog or showDistrictDialog call, and it is shown
     * only once the matching list has arrived in onItemSelected.
     */
    AlertDialog stateDialog, districtDialog;
    View stateDialogView, districtDialogView;
    /**
     * Raw lists used in pairs: index i of stateNames matches index i of stateIds, and the same
     * holds for the district lists. Each reply replaces both lists of its pair.
     */
    ArrayList stateNames, districtNames, stateIds, districtIds;

    /**
     * bindViews must run first, because setClickListeners reads the fields it assigns.
     */
    private void setupViews() {
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        submitButton = (TextView) rootView.findViewById(R.id.txtSubmit);
        userNameField = (EditText) rootView.findViewById(R.id.edtUser);
        emailField = (EditText) rootView.findViewById(R.id.edtEmailid);
        areaField = (EditText) rootView.findViewById(R.id.edtAreaname);
        districtField = (EditText) rootView.findViewById(R.id.edtDistrict);
        stateField = (EditText) rootView.findViewById(R.id.edtState);
        // The back button is looked up in the activity, not in rootView, because it is part of the
        // activity's header bar.
        backButton = (ImageView) getActivity().findViewById(R.id.imgBack);
        userNameField.setText(PrefsHelper.getPreference(getContext(), PrefKeys.userNameKey));
        emailField.setText(PrefsHelper.getPreference(getContext(), PrefKeys.emailIdKey));
        stateField.setText(PrefsHelper.getPreference(getContext(), PrefKeys.stateKey));
        // The stored state id becomes the field's tag, so the district request and submit work
        // even when the user never opens the state picker.
        stateField.setTag(PrefsHelper.getPreference(getContext(), PrefKeys.stateIdKey));
        Log.e(tag, "setReferences::::::::::: " + PrefsHelper.getPreference(getContext(), PrefKeys.stateIdKey));

        // Only the district text is restored; its tag is set only when a district is picked, and
        // submit sends just the district name.
        districtField.setText(PrefsHelper.getPreference(getContext(), PrefKeys.districtKey));
        areaField.setText(PrefsHelper.getPreference(getContext(), PrefKeys.areaNameKey));
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Taps on the name and email fields reach onClick but match no case there, so they do
        // nothing.
        userNameField.setOnClickListener(this);
        emailField.setOnClickListener(this);
        districtField.setOnClickListener(this);
        stateField.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order and returns the message for the first one that fails, or
     * an empty string when all pass; only that field gets focus. For example, an empty name with a
     * bad email returns only the name message.
     */
    private String validateForm() {
        String error = "";
        if (TextUtils.isEmpty(userNameField.getText().toString().trim())) {
            error = getString(R.string.enterusername);
            userNameField.requestFocus();
        } else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            error = getString(R.string.pls_email_address);
            emailField.requestFocus();
        } else if (!ValidationHelper.isValidEmail(emailField.getText().toString().trim())) {
            error = getString(R.string.pls_valid_email);
            // A malformed email is cleared before focusing, so the user types it again from
            // scratch.
            emailField.setText("");
            emailField.requestFocus();
        } else if (TextUtils.isEmpty(stateField.getText().toString().trim())) {
            error = getString(R.string.selectsate);
            stateField.requestFocus();
        } else if (TextUtils.isEmpty(districtField.getText().toString().trim())) {
            error = getString(R.string.selectdistrict);
            districtField.requestFocus();
        } else if (TextUtils.isEmpty(areaField.getText().toString().trim())) {
            error = getString(R.string.enterarea);
            areaField.requestFocus();
        }
        return error;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ((HomeActivity) getActivity()).titleView.setText("Edit Profile");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // The navigation drawer stays locked shut while this screen is open.
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setupViews();
        return rootView;
    }

    /**
     * Needs a state first; the state field's tag supplies stateID. With tag "12", the body is
     * {"action":"districts","stateID":"12"} and the reply arrives with code 6.
     */
    public void showDistrictDialog() {
        // The dialog and its view are made before the request so that the code 6 branch of
        // onItemSelected can fill and show them.
        districtDialog = new AlertDialog.Builder(getContext()).create();
        districtDialogView = getLayoutInflater(null).inflate(R.layout.alert_dialog_district, null);
        districtDialog.setView(districtDialogView);
        if (!stateField.getText().toString().trim().equals("")) {
            String stateId = String.valueOf(stateField.getTag());
            Log.e(tag, "state_id:>>>>>>>>>>>> " + stateId);
            if (ValidationHelper.isNetworkAvailable(getContext())) {
                showProgress("Getting districts...", false);
                JSONObject districts = new JSONObject();
                try {
                    districts.put("action", "districts");
                    districts.put("stateID", stateId);
                    ServiceClient districtsService = new ServiceClient();
                    districtsService.sendJsonRequest(getContext(), ApiConfig.serviceUrl, districts, this, 6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
            }
        } else {
            DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_select_state), null);
        }
    }

    @Override
    public void onObjectSelected(VolleyError error, int requestCode) {
        // Every failed request, whatever its code, hides the progress and shows the same generic
        // toast.
        hideProgress(getContext());
        Log.e(tag, "ErrorResponse:>>>>>>>>> " + error);
        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    // Request codes: 5 = states, 6 = districts, 7 = profile update
    @Override
    public void onItemSelected(String response, int requestCode) {
        // The progress is hidden first for every reply, even a null response, which is then
        // ignored.
        hideProgress(getContext());
        try {
            if (response != null) {
                if (requestCode == 5) {
                    stateNames = new ArrayList();
                    stateIds = new ArrayList();
                    Log.e(tag, "SuccessResponse:>>states>>>>>> " + response);
                    JSONObject stateObject = new JSONObject(response);
                    String status = stateObject.getString("status").trim();
                    String message = stateObject.getString("message").trim();
                    // Only status "200" and "400" are handled; any other status leaves the screen
                    // unchanged.
                    if (status.equals("200")) {
                        JSONArray data = stateObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            String stateId = item.getString("state_id").trim();
                            String stateName = item.getString("state_name").trim();
                            stateNames.add(stateName);
                            stateIds.add(stateId);
                        }
                        // The list view already belongs to stateDialogView through setView, so it
                        // can be filled after the dialog is shown.
                        stateDialog.show();
                        ArrayAdapter stateAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, stateNames);
                        ListView stateListView = (ListView) stateDialogView.findViewById(R.id.lv_selectstate);
                        stateListView.setAdapter(stateAdapter);
                        // position indexes both stateNames and stateIds, which were filled in step
                        // in the loop above.
                        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The district is cleared because a district picked for the
                                // previous state would not belong to the new one.
                                districtField.setText("");
                                stateField.setText("" + stateNames.get(position));
                                stateField.setTag(stateIds.get(position));
                                stateDialog.dismiss();
                            }
                        });
                    } else if (status.equals("400")) {
                        DialogHelper.showAlertDialog(getContext(), message, null);
                    }
                } else if (requestCode == 6) {
                    Log.e(tag, "SuccessResponse:>>districts>>>>>> " + response);
                    districtNames = new ArrayList();
                    districtIds = new ArrayList();
                    JSONObject districtObject = new JSONObject(response);
                    String status = districtObject.getString("status").trim();
                    String message = districtObject.getString("message").trim();
                    if (status.equals("200")) {
                        JSONArray data = districtObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            String districtId = item.getString("district_id").trim();
                            String districtName = item.getString("district_name").trim();
                            // Each item must carry state_id, otherwise getString throws and the
                            // catch below shows the generic toast.
                            String stateIdForDistrict = item.getString("state_id").trim();
                            districtNames.add(districtName);
                            districtIds.add(districtId);
                        }
                        districtDialog.show();
                        ArrayAdapter districtAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, districtNames);
                        // The district list lives in the district dialog's own layout, set on
                        // districtDialog in showDistrictDialog.
                        ListView stateListView = (ListView) districtDialogView.findViewById(R.id.lv_districtselect);
                        stateListView.setAdapter(districtAdapter);
                        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                districtField.setText("" + districtNames.get(position));
                                // The district id is kept as the tag, matching how the state id is
                                // kept.
                                districtField.setTag(districtIds.get(position));
                                districtDialog.dismiss();
                            }
                        });
                    } else if (status.equals("400")) {
                        DialogHelper.showAlertDialog(getContext(), message, null);
                    }
                } else if (requestCode == 7) {
                    Log.e(tag, "SuccessResponse:>>edit profile>>>>>> ");
                    // Any missing key in this reply throws JSONException and ends in the generic
                    // toast below.
                    JSONObject data = new JSONObject(response);
                    String status = data.getString("status").trim();
                    String message = data.getString("message").trim();
                    if (status.equals("200")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        JSONArray dataArray = data.getJSONArray("data");
                        // Only the first entry of data is read as the updated user.
                        JSONObject item = dataArray.getJSONObject(0);
                        String userId = item.getString("user_id").trim();
                        String userName = item.getString("user_name").trim();
                        String mobileNumber = item.getString("mobile_number").trim();
                        String email = item.getString("email_id").trim();
                        String areaName = item.getString("area_name").trim();
                        String state = item.getString("state").trim();
                        String stateId = item.getString("state_id").trim();
                        String district = item.getString("district").trim();
                        String password = item.getString("password").trim();
                        String createdDate = item.getString("created_on").trim();
                        String updatedDate = item.getString("updated_on").trim();
                        // Overwriting preferences with the server's values means the next visit
                        // prefills the fields with what the server saved.
                        PrefsHelper.setPreference(getContext(), PrefKeys.userIdKey, userId);
                        PrefsHelper.setPreference(getContext(), PrefKeys.userNameKey, userName);
                        PrefsHelper.setPreference(getContext(), PrefKeys.mobileNumberKey, mobileNumber);
                        PrefsHelper.setPreference(getContext(), PrefKeys.emailIdKey, email);
                        PrefsHelper.setPreference(getContext(), PrefKeys.areaNameKey, areaName);
                        PrefsHelper.setPreference(getContext(), PrefKeys.stateKey, state);
                        PrefsHelper.setPreference(getContext(), PrefKeys.stateIdKey, stateId);
                        PrefsHelper.setPreference(getContext(), PrefKeys.districtKey, district);
                        // An empty string is stored under the password key instead of the returned
                        // password; a later submit reads this key for its password field.
                        PrefsHelper.setPreference(getContext(), PrefKeys.passwordKey, "");

                        // Replacing the fragment leaves this screen once the update has been saved
                        // locally.
                        HomeActivity.replaceFragment(new HomeFragment(), "HomeFragment", null, getActivity(), 0);
                    } else if (status.equals("400")) {
                        DialogHelper.showAlertDialog(getContext(), message, null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs no precondition, unlike showDistrictDialog; the reply arrives in onItemSelected with
     * code 5.
     */
    public void showStateDialog() {
        stateDialog = new AlertDialog.Builder(getContext()).create();
        stateDialogView = getLayoutInflater(null).inflate(R.layout.alert_dialog_state, null);
        stateDialog.setView(stateDialogView);
        if (ValidationHelper.isNetworkAvailable(getContext())) {
            showProgress("Getting states...", false);
            JSONObject state = new JSONObject();
            try {
                state.put("action", "states");
                ServiceClient stateService = new ServiceClient();
                stateService.sendJsonRequest(getContext(), ApiConfig.serviceUrl, state, this, 5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the same listener is set on the back button, submit and the four
        // fields in setClickListeners.
        switch (v.getId()) {
            case R.id.edtDistrict:
                showDistrictDialog();
                break;
            case R.id.edtState:
                showStateDialog();
                break;
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
            case R.id.txtSubmit:
                String error = validateForm();
                // validateForm returns an empty string on success, so the empty check is what
                // picks the submit path.
                if (error != null && !error.equals("")) {
                    DialogHelper.showAlertDialog(getActivity(), error, null);
                } else {
                    if (ValidationHelper.isNetworkAvailable(getContext())) {
                        Log.e(tag, "onClick:::::: State Id: " + stateField.getTag().toString().trim());
                        JSONObject updateProfile = new JSONObject();
                        try {
                            // The update reuses the registration action with operation UPDATE;
                            // mobile number, password and user id come from preferences because
                            // this screen does not edit them.
                            updateProfile.put("action", "user_registration");
                            updateProfile.put("user_name", userNameField.getText().toString().trim());
                            updateProfile.put("mobile_number", PrefsHelper.getPreference(getContext(), PrefKeys.mobileNumberKey));
                            updateProfile.put("email_id", emailField.getText().toString().trim());
                            updateProfile.put("area_name", areaField.getText().toString().trim());
                            updateProfile.put("district", districtField.getText().toString().trim());
                            updateProfile.put("state", stateField.getText().toString().trim());
                            updateProfile.put("password", PrefsHelper.getPreference(getContext(), PrefKeys.passwordKey));
                            // The state id comes from the field's tag, set either from preferences
                            // in bindViews or from the state picker.
                            updateProfile.put("state_id", stateField.getTag().toString().trim());
                            updateProfile.put("operation", "UPDATE");
                            updateProfile.put("user_id", PrefsHelper.getPreference(getContext(), PrefKeys.userIdKey));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The progress opens only after the body is built, and onItemSelected or
                        // onObjectSelected closes it with code 7.
                        showProgress("Please wait...", false);
                        ServiceClient updateProfileService = new ServiceClient();
                        updateProfileService.sendJsonRequest(getContext(), ApiConfig.serviceUrl, updateProfile, this, 7);
                    } else {
                        DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
                    }
                }
                break;
        }
    }
}
