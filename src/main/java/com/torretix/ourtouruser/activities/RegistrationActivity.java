/*
 * Drives a sign-up screen where the user fills text fields, picks a state and then a district from
 * list dialogs loaded from the server, and submits a registration request. Each network call goes
 * through ServiceClient with this activity as the callback and a numeric request code.
 * onItemSelected and onObjectSelected then route the reply by that code. A picked state or
 * district keeps its server id in the field's view tag, which the district lookup and the submit
 * step read back. The district lookup needs a state chosen first. A successful registration saves
 * the returned profile to preferences and opens the home screen.
 */
package com.torretix.ourtouruser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener, SelectionCallback {
    TextView registerButton;
    ImageView backImage;
    EditText usernameField;
    EditText mobileField;
    EditText emailField;
    EditText passwordField;
    EditText areaField;
    EditText districtField;
    EditText stateField;

    private String tag = RegistrationActivity.class.getSimpleName();
    /**
     * Parallel list to stateIds, rebuilt from the latest states reply: entry i here names the
     * state whose id is entry i there, which lets the list click handler map a tapped row back to
     * its id.
     */
    ArrayList stateNames;
    ArrayList stateIds;
    /**
     * Parallel list to districtIds, matched by index in the same way, so a tapped row position
     * selects both the name and the id.
     */
    ArrayList districtNames;
    ArrayList districtIds;

    /**
     * Both dialogs are recreated on every tap of their field in loadStates or loadDistricts, and
     * are shown only once the matching reply arrives in onItemSelected.
     */
    AlertDialog districtDialog;
    AlertDialog stateDialog;

    /**
     * Inflated content of each dialog, kept so onItemSelected can find the ListView inside it
     * after the reply comes back.
     */
    View stateDialogView;
    View districtDialogView;

    /**
     * findViews must run before setClickListeners, because the listeners are attached to the views
     * it looks up.
     */
    private void setupViews() {
        findViews();
        setClickListeners();
    }

    /**
     * Every field sends its taps to onClick, but only register, back, state and district have a
     * case there, so taps on the other fields do nothing extra.
     */
    private void setClickListeners() {
        registerButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        usernameField.setOnClickListener(this);
        mobileField.setOnClickListener(this);
        emailField.setOnClickListener(this);
        passwordField.setOnClickListener(this);
        areaField.setOnClickListener(this);
        districtField.setOnClickListener(this);
        stateField.setOnClickListener(this);
    }

    private void findViews() {
        registerButton = (TextView) findViewById(R.id.txtRegister);
        backImage = (ImageView) findViewById(R.id.imgBack);
        usernameField = (EditText) findViewById(R.id.edtUsername);
        mobileField = (EditText) findViewById(R.id.edtMobileno);
        emailField = (EditText) findViewById(R.id.edtEmail);
        passwordField = (EditText) findViewById(R.id.edtPassword);
        areaField = (EditText) findViewById(R.id.edtAreaname);
        districtField = (EditText) findViewById(R.id.edtDistrict);
        stateField = (EditText) findViewById(R.id.edtState);
    }

    /**
     * The layout is set before setupViews, because findViewById searches the current content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        setupViews();
    }

    /**
     * Checks the fields in screen order and stops at the first failure, returning its message and
     * moving focus to that field. An empty string means every check passed. For example, a 9-digit
     * mobile number fails the length rule, while 10 to 12 characters pass it and go on to
     * ValidationHelper.isValidPhone.
     */
    private String validateInputs() {
        String message = "";

        if (TextUtils.isEmpty(usernameField.getText().toString().trim())) {
            message = getString(R.string.enterusername);
            usernameField.requestFocus();
        } else if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
            message = getString(R.string.pls_mobile_number);
            mobileField.requestFocus();
        } else if (mobileField.getText().toString().length() < 10 || mobileField.getText().toString().length() >= 13) {
            message = getString(R.string.mobile_length);
            mobileField.requestFocus();
        } else if (!ValidationHelper.isValidPhone(mobileField.getText().toString())) {
            message = getString(R.string.pls_enter_valid_mobileno);
            mobileField.requestFocus();
        } else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            message = getString(R.string.pls_email_address);
            emailField.requestFocus();
        } else if (!ValidationHelper.isValidEmail(emailField.getText().toString().trim())) {
            message = getString(R.string.pls_valid_email);
            emailField.requestFocus();
        } else if (TextUtils.isEmpty(stateField.getText().toString().trim())) {
            message = getString(R.string.selectsate);
            stateField.requestFocus();
        } else if (TextUtils.isEmpty(districtField.getText().toString().trim())) {
            message = getString(R.string.selectdistrict);
            districtField.requestFocus();
        } else if (TextUtils.isEmpty(areaField.getText().toString().trim())) {
            message = getString(R.string.enterarea);
            areaField.requestFocus();
        } else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            message = getString(R.string.pls_password);
            passwordField.requestFocus();
        } else if (passwordField.getText().toString().length() < 6) {
            message = getString(R.string.password_minimum);
            passwordField.requestFocus();
        }
        return message;
    }

    /**
     * Failure path for every request code: it hides the progress shown before the request and
     * shows a generic toast, whichever lookup or submission failed.
     */
    @Override
    public void onObjectSelected(VolleyError error, int requestCode) {
        hideProgress();

        Log.e(tag, "ErrorResponse:>>>>>>>>> " + error);

        Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Success path for all three requests. Each branch parses an envelope with status and message,
     * uses the data on status "200" and shows the server message on "400". Any other status is
     * ignored, and a missing key or a malformed body ends in the JSONException handler.
     */
    @Override
    public void onItemSelected(final String response, int requestCode) {
        hideProgress();
        try {
            if (response != null) {

                // 5: states, 6: districts, 1: registration
                if (requestCode == 5) {
                    // Fresh lists on each reply, so a repeated lookup replaces the earlier entries
                    // instead of appending to them.
                    stateNames = new ArrayList();
                    stateIds = new ArrayList();

                    Log.e(tag, "SuccessResponse:>>states>>>>>> " + response);

                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("status").trim();
                    String status_message = jsonObject.getString("message").trim();

                    if (status_code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String state_id = object.getString("state_id").trim();
                            String state_name = object.getString("state_name").trim();
                            stateNames.add(state_name);
                            stateIds.add(state_id);
                        }
                        // stateDialog and stateDialogView were created in loadStates before the
                        // request was sent, so this branch relies on that method having run for
                        // this reply.
                        stateDialog.show();
                        final ArrayAdapter adapter = new ArrayAdapter(RegistrationActivity.this, android.R.layout.simple_list_item_1, stateNames);
                        ListView listView = (ListView) stateDialogView.findViewById(R.id.lv_selectstate);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                stateField.setText("" + stateNames.get(position));
                                stateField.setTag(stateIds.get(position));
                                districtField.setText("");
                                stateDialog.dismiss();
                            }
                        });
                    } else if (status_code.equals("400")) {
                        DialogHelper.showAlertDialog(RegistrationActivity.this, status_message, null);
                    }
                } else if (requestCode == 6) {
                    Log.e(tag, "SuccessResponse:>>districts>>>>>> " + response);
                    districtNames = new ArrayList();
                    districtIds = new ArrayList();

                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("status").trim();
                    String status_message = jsonObject.getString("message").trim();

                    if (status_code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String district_id = object.getString("district_id").trim();
                            String district_name = object.getString("district_name").trim();
                            object.getString("state_id").trim();
                            districtNames.add(district_name);
                            districtIds.add(district_id);
                        }
                        // districtDialog and districtDialogView come from the loadDistricts call
                        // that sent this request.
                        districtDialog.show();
                        final ArrayAdapter adapter = new ArrayAdapter(RegistrationActivity.this, android.R.layout.simple_list_item_1, districtNames);
                        ListView listView = (ListView) districtDialogView.findViewById(R.id.lv_districtselect);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                districtField.setText("" + districtNames.get(position));
                                districtField.setTag(districtIds.get(position));
                                districtDialog.dismiss();
                            }
                        });
                    } else if (status_code.equals("400")) {
                        DialogHelper.showAlertDialog(RegistrationActivity.this, status_message, null);
                    }
                } else if (requestCode == 1) {


                    Log.e(tag, "SuccessResponse:>>register>>>>>> ");

                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("status").trim();
                    String status_message = jsonObject.getString("message").trim();

                    // Each data entry is copied into preferences. The trip count starts at "0",
                    // and the password preference is written as an empty string rather than the
                    // returned value.
                    if (status_code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(0);

                            String user_id = object.getString("user_id").trim();
                            String user_name = object.getString("user_name").trim();
                            String mobile_number = object.getString("mobile_number").trim();
                            String email_id = object.getString("email_id").trim();
                            String area_name = object.getString("area_name").trim();

                            String state = object.getString("state").trim();
                            String state_id = object.getString("state_id").trim();
                            String district = object.getString("district").trim();
                            String password = object.getString("password").trim();

                            object.getString("created_on").trim();
                            object.getString("updated_on").trim();

                            PrefsHelper.setPreference(this, PrefKeys.tripsCountKey, "0");
                            PrefsHelper.setPreference(this, PrefKeys.userIdKey, user_id);
                            PrefsHelper.setPreference(this, PrefKeys.userNameKey, user_name);
                            PrefsHelper.setPreference(this, PrefKeys.mobileNumberKey, mobile_number);
                            PrefsHelper.setPreference(this, PrefKeys.emailIdKey, email_id);

                            PrefsHelper.setPreference(this, PrefKeys.areaNameKey, area_name);
                            PrefsHelper.setPreference(this, PrefKeys.stateKey, state);
                            PrefsHelper.setPreference(this, PrefKeys.stateIdKey, state_id);
                            PrefsHelper.setPreference(this, PrefKeys.districtKey, district);
                            PrefsHelper.setPreference(this, PrefKeys.passwordKey, "");

                            startActivityAnimated(new Intent(RegistrationActivity.this, HomeActivity.class), false);
                        }
                    } else if (status_code.equals("400")) {
                        DialogHelper.showAlertDialog(RegistrationActivity.this, status_message, null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Goes to the login screen in the same way as the back icon, instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivityReverseAnimated(new Intent(this, LoginActivity.class), true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRegister:
                // A non-empty message means some field failed, so only that message is shown and
                // nothing is sent.
                if (validateInputs() != null && !validateInputs().equalsIgnoreCase("")) {
                    DialogHelper.showAlertDialog(RegistrationActivity.this, validateInputs(), null);
                } else {
                    // Without a connection the user only gets an alert, and no progress or request
                    // is started.
                    if (ValidationHelper.isNetworkAvailable(this)) {

                        JSONObject params = new JSONObject();
                        try {
                            params.put("action", "user_registration");
                            params.put("user_name", usernameField.getText().toString().trim());
                            params.put("mobile_number", mobileField.getText().toString().trim());
                            params.put("email_id", emailField.getText().toString().trim());

                            params.put("area_name", areaField.getText().toString().trim());
                            params.put("district", districtField.getText().toString().trim());
                            params.put("state", stateField.getText().toString().trim());
                            // state_id comes from the tag set when a state was picked from the
                            // list dialog.
                            params.put("state_id", stateField.getTag().toString().trim());

                            params.put("password", passwordField.getText().toString().trim());
                            params.put("operation", "INSERT");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This progress is hidden again in onItemSelected or onObjectSelected when
                        // the reply for code 1 arrives.
                        showProgress("Please wait...", false);

                        ServiceClient serviceClient = new ServiceClient();
                        // Code 1 selects the registration branch of onItemSelected.
                        serviceClient.sendJsonRequest(this, ApiConfig.serviceUrl, params, this, 1);
                    } else {
                        DialogHelper.showAlertDialog(RegistrationActivity.this, getResources().getString(R.string.pls_check_internet), null);
                    }
                }
                break;
            case R.id.edtState:
                loadStates();
                break;
            case R.id.edtDistrict:
                loadDistricts();
                break;
            case R.id.imgBack:
                startActivityReverseAnimated(new Intent(this, LoginActivity.class), true);
                break;
        }
    }

    /**
     * Builds a fresh district dialog, then asks the server for the districts of the selected state
     * under code 6. The dialog is shown later by onItemSelected. If the state field is empty, a
     * prompt is shown and no request is sent.
     */
    public void loadDistricts() {
        districtDialog = new AlertDialog.Builder(this).create();
        districtDialogView = getLayoutInflater().inflate(R.layout.alert_dialog_district, null);
        districtDialog.setView(districtDialogView);

        if (!stateField.getText().toString().trim().equals("")) {
            // String.valueOf turns a missing tag into the text "null" instead of throwing.
            String state_id = String.valueOf(stateField.getTag());
            Log.e(tag, "state_id:>>>>>>>>>>>> " + state_id);
            if (ValidationHelper.isNetworkAvailable(RegistrationActivity.this)) {
                showProgress("Getting districts...", false);

                JSONObject params = new JSONObject();
                try {
                    params.put("action", "districts");
                    params.put("stateID", state_id);

                    ServiceClient serviceClient = new ServiceClient();
                    serviceClient.sendJsonRequest(this, ApiConfig.serviceUrl, params, this, 6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DialogHelper.showAlertDialog(RegistrationActivity.this, getResources().getString(R.string.pls_check_internet), null);
            }
        } else {
            DialogHelper.showAlertDialog(RegistrationActivity.this, getResources().getString(R.string.pls_select_state), null);
        }
    }

    /**
     * Same pattern as loadDistricts but with no precondition: it recreates the dialog and its
     * view, then requests the state list under code 5, whose reply fills and shows them.
     */
    public void loadStates() {
        stateDialog = new AlertDialog.Builder(this).create();
        stateDialogView = getLayoutInflater().inflate(R.layout.alert_dialog_state, null);
        stateDialog.setView(stateDialogView);

        if (ValidationHelper.isNetworkAvailable(RegistrationActivity.this)) {
            showProgress("Getting states...", false);

            JSONObject params = new JSONObject();
            try {
                params.put("action", "states");

                ServiceClient serviceClient = new ServiceClient();
                serviceClient.sendJsonRequest(this, ApiConfig.serviceUrl, params, this, 5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogHelper.showAlertDialog(RegistrationActivity.this, getResources().getString(R.string.pls_check_internet), null);
        }
    }
}
