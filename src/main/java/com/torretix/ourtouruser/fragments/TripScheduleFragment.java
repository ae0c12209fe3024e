/*
 * Collects a trip's dates, times, vehicle type, package and places in a form, and on submit makes
 * two chained network calls. The first is a directions request for the distance between source and
 * destination. Its reply starts a trip_estimate request that sends every field plus the rounded
 * kilometres. Both replies arrive in onItemSelected, told apart by request codes 23 and 24, and a
 * successful estimate opens TripEstimatedCostFragment with a Bundle of the server's figures and
 * the form's values. A GoogleApiClient is built in onCreateView and released in onDestroyView.
 */
package com.torretix.ourtouruser.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.helpers.DatePickerFragment;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.MinDatePickerFragment;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.ServiceClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TripScheduleFragment extends BaseFragment implements View.OnClickListener, SelectionCallback,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Public and static, so it is reachable from outside the fragment; each onCreateView replaces
     * it with a new client auto-managed by the host activity.
     */
    public static GoogleApiClient googleApiClient;
    // 0 = new trip, 1 = editing a planned trip
    public static int estimateCount;
    private View rootView;
    private String TAG = TripScheduleFragment.class.getSimpleName();
    TextView submitButton;
    EditText startDateField, endDateField, startTimeField, endTimeField, vehicleTypeField, packageField,
            sourceField, destinationField, viaField, pickupPointField;
    /**
     * Filled in pairs from string-array resources; each name list is handed to the picker dialog
     * together with its id list.
     */
    ArrayList<String> vehicleNames, vehicleIds, packageNames, packageIds;
    /**
     * tripId stays null until the first successful estimate reply stores the server's trip_id, so
     * later submits from the same view send that id back. approxKm is set by the directions reply
     * just before requestEstimate reads it.
     */
    String tripId, approxKm;

    /**
     * Needs rootView to be inflated already; onCreateView calls this before setClickListeners,
     * which would otherwise hit null fields.
     */
    private void bindViews() {
        submitButton = (TextView) rootView.findViewById(R.id.txtSubmit);
        startDateField = (EditText) rootView.findViewById(R.id.edtStartdate);
        endDateField = (EditText) rootView.findViewById(R.id.edtEnddate);
        startTimeField = (EditText) rootView.findViewById(R.id.edtStarttime);
        endTimeField = (EditText) rootView.findViewById(R.id.edtEndtime);
        vehicleTypeField = (EditText) rootView.findViewById(R.id.edtVehicletype);
        packageField = (EditText) rootView.findViewById(R.id.edtPackage);
        sourceField = (EditText) rootView.findViewById(R.id.edtSource);
        destinationField = (EditText) rootView.findViewById(R.id.edtDestination);
        viaField = (EditText) rootView.findViewById(R.id.edtVia);
        pickupPointField = (EditText) rootView.findViewById(R.id.edtPickuppoint);

        vehicleNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.vehicle_type_names)));
        vehicleIds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.vehicle_type_ids)));
        packageNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.package_names)));
        packageIds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.package_ids)));
    }

    /**
     * A single onClick handles every view here, switching on the view id. The back button belongs
     * to HomeActivity, and its id imgBack is one of the cases. Source, destination, via and pickup
     * point get no listener, so they are typed directly.
     */
    private void setClickListeners() {
        ((HomeActivity) getActivity()).backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        startTimeField.setOnClickListener(this);
        endTimeField.setOnClickListener(this);
        vehicleTypeField.setOnClickListener(this);
        packageField.setOnClickListener(this);
    }

    /**
     * Returns the message for the first empty required field in form order, or "" when all are
     * filled; via is not checked. Example: start date filled and end date blank gives the
     * enterenddate message, and the later fields are not looked at.
     */
    private String validateFields() {
        String errorMsg = "";
        if (TextUtils.isEmpty(startDateField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterstartdate);
        } else if (TextUtils.isEmpty(endDateField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterenddate);
        } else if (TextUtils.isEmpty(startTimeField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterstarttime);
        } else if (TextUtils.isEmpty(endTimeField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterendtime);
        } else if (TextUtils.isEmpty(vehicleTypeField.getText().toString().trim())) {
            errorMsg = getString(R.string.selectvehicletype);
        } else if (TextUtils.isEmpty(packageField.getText().toString().trim())) {
            errorMsg = getString(R.string.selectpackage);
        } else if (TextUtils.isEmpty(sourceField.getText().toString().trim())) {
            errorMsg = getString(R.string.entersource);
        } else if (TextUtils.isEmpty(destinationField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterdestination);
        } else if (TextUtils.isEmpty(pickupPointField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterpickuppoint);
        }
        return errorMsg;
    }

    /**
     * Opens a 24-hour dialog preset to 09:00 and writes the choice zero-padded, so 7 h 5 min
     * becomes "07:05".
     */
    private void showTimePicker(final EditText timeField) {
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timeField.setText(String.format("%02d:%02d", hourOfDay, minute));
            }
        }, 9, 0, true).show();
    }

    /**
     * Appends the URL-encoded source and destination straight onto directionsUrl, which must
     * already end in "?" or "&". For example, "Fort Kochi" is sent as "Fort+Kochi". Request code
     * 23 routes the reply to the first branch of onItemSelected.
     */
    private void requestDistance() {
        try {
            String url = ApiConfig.directionsUrl + "origin=" + URLEncoder.encode(sourceField.getText().toString().trim(), "UTF-8")
                    + "&destination=" + URLEncoder.encode(destinationField.getText().toString().trim(), "UTF-8");
            // The progress dialog opened here is closed at the top of onItemSelected or
            // onObjectSelected.
            showProgress("Please wait...", false);
            new ServiceClient().sendRequest(getContext(), url, null, this, 23);
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the trip_estimate body from the form; vehicle_type and package take the fields' tags,
     * not their visible text. For a new trip tripId is null, and JSONObject.put with a null value
     * removes the key, so trip_id is left out. The request goes out even if a put fails, and
     * request code 24 routes its reply.
     */
    private void requestEstimate() {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "trip_estimate");
            params.put("user_id", PrefsHelper.getPreference(getContext(), PrefKeys.userIdKey));
            params.put("trip_id", tripId);
            params.put("trip_start_date", startDateField.getText().toString().trim());
            params.put("trip_end_date", endDateField.getText().toString().trim());
            params.put("trip_start_time", startTimeField.getText().toString().trim());
            params.put("trip_end_time", endTimeField.getText().toString().trim());
            params.put("vehicle_type", vehicleTypeField.getTag());
            params.put("package", packageField.getTag());
            params.put("trip_source_location", sourceField.getText().toString().trim());
            params.put("trip_destination_location", destinationField.getText().toString().trim());
            params.put("trip_via_from_to", viaField.getText().toString().trim());
            params.put("trip_pickip_point", pickupPointField.getText().toString().trim());
            params.put("aprox_kms", approxKm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress("Please wait...", false);
        new ServiceClient().sendJsonRequest(getContext(), ApiConfig.serviceUrl, params, this, 24);
    }

    /**
     * Configures the HomeActivity toolbar, locks its drawer closed, resets estimateCount, builds
     * the Google API client, then binds views and sets listeners, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trip_schedule, container, false);

        ((HomeActivity) getActivity()).titleView.setText("Trip Schedule");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // lock the drawer closed
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        estimateCount = 0;
        // enableAutoManage ties the client to the activity's lifecycle with this fragment as the
        // failure listener. The activity refuses a second auto-managed client, so onDestroyView
        // has to release this one before the fragment is shown again.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .build();

        bindViews();
        setClickListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops auto-management before disconnecting so that the activity no longer holds or
        // reconnects the client.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are only logged; the form works without the client.
        Log.e(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    public void onObjectSelected(VolleyError error, int requestCode) {
        hideProgress(getContext());
        Log.e(TAG, "ErrorResponse:>>>>>>>>> " + error);
        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemSelected(String strResponse, int requestCode) {
        try {
            hideProgress(getContext());
            JSONObject json = new JSONObject(strResponse);

            if (requestCode == 23) {
                // route distance between the places typed
                if (json.getString("status").equals("OK")) {
                    // Reads the first route's first leg, whose distance value is in metres.
                    int meters = json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs")
                            .getJSONObject(0).getJSONObject("distance").getInt("value");
                    // Rounds to whole kilometres: 12,345 m gives 12.345, which rounds to "12", and
                    // 12,600 m gives "13".
                    approxKm = "" + Math.round(meters / 1000f);
                    requestEstimate();
                } else {
                    DialogHelper.showAlertDialog(getContext(), getString(R.string.place_not_found), null);
                }

            } else if (requestCode == 24) {
                // The status comes as a string. "200" opens the estimate screen and "400" shows
                // the server's message. Any other value changes nothing on screen.
                String status = json.getString("status").trim();
                String message = json.getString("message").trim();

                if (status.equals("200")) {
                    JSONObject tripObject = json.getJSONArray("data").getJSONObject(0);
                    JSONObject packageObject = json.getJSONArray("package_data").getJSONObject(0);
                    String packageId = packageField.getTag().toString();

                    Bundle bundle = new Bundle();
                    // Copies every package_data field into the Bundle as a string under the
                    // server's own key.
                    Iterator<String> keys = packageObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        bundle.putString(key, packageObject.getString(key));
                    }
                    // Only packages "3" and "4" get a four-line price table: "3" reads the *_ac
                    // keys and "4" the *_non_ac keys. For "4", type is "non_ac" and label is "non
                    // ac", so the first line reads "Km price non ac" followed by "Rs" and the
                    // km_price_non_ac value.
                    if (packageId.equals("3") || packageId.equals("4")) {
                        String type = packageId.equals("3") ? "ac" : "non_ac";
                        String label = type.replace("_", " ");
                        ArrayList<String> dataArray = new ArrayList<>();
                        dataArray.add("Km price " + label + "           Rs" + packageObject.getString("km_price_" + type));
                        dataArray.add("0 to 30km price " + label + "           Rs" + packageObject.getString("0to30_km_price_" + type));
                        dataArray.add("31 to 50km price " + label + "           Rs" + packageObject.getString("31to50_km_price_" + type));
                        dataArray.add("51 to 80km price " + label + "           Rs" + packageObject.getString("51to80_km_price_" + type));
                        bundle.putStringArrayList("dataArray", dataArray);
                    }
                    // These puts come after the copy loop, so they overwrite any package_data key
                    // with the same name.
                    bundle.putString("package_id", packageId);
                    bundle.putString("trip_id", json.getString("trip_id"));
                    bundle.putString("approxkm", approxKm);
                    // trip_price and border_tax are parsed as int, so they must be whole numbers.
                    // A decimal string throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    bundle.putInt("trip_price", Integer.parseInt(json.getString("trip_price")));
                    bundle.putString("totaldays", json.getString("total_days"));
                    bundle.putString("total_time", json.getString("total_time"));
                    bundle.putString("GST", json.getString("GST"));
                    bundle.putString("driver_batha_per_day", packageObject.getString("driver_batha"));
                    bundle.putInt("border_tax", Integer.parseInt(json.getString("border_tax")));
                    // read by the estimate screen when a planned trip is edited
                    bundle.putString("start_date", startDateField.getText().toString().trim());
                    bundle.putString("end_date", endDateField.getText().toString().trim());
                    bundle.putString("start_time", startTimeField.getText().toString().trim());
                    bundle.putString("end_time", endTimeField.getText().toString().trim());
                    bundle.putString("vehicle_type", vehicleTypeField.getTag().toString());
                    bundle.putString("source_location", sourceField.getText().toString().trim());
                    bundle.putString("destination_location", destinationField.getText().toString().trim());
                    bundle.putString("pickup_point", pickupPointField.getText().toString().trim());
                    bundle.putString("trip_via", viaField.getText().toString().trim());
                    bundle.putString("trip_confirmation", tripObject.getString("trip_confirmantion"));
                    bundle.putString("advance_amount", tripObject.getString("advance_amount"));

                    // Only a new trip raises the stored trip count; an edit with tripId already
                    // set leaves it alone.
                    if (tripId == null) {
                        // a new trip is on the server now
                        tripId = json.getString("trip_id");
                        // The count is stored as a string, so "2" becomes "3". A non-numeric
                        // stored value would make parseInt throw.
                        int tripCount = Integer.parseInt(PrefsHelper.getPreference(getContext(), PrefKeys.tripsCountKey));
                        PrefsHelper.setPreference(getContext(), PrefKeys.tripsCountKey, String.valueOf(tripCount + 1));
                    }
                    addFragmentFromRight(new TripEstimatedCostFragment(), "TripEstimatedCostFragment", bundle, getActivity());
                } else if (status.equals("400")) {
                    DialogHelper.showAlertDialog(getContext(), message, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Covers malformed replies and missing keys; the progress dialog was already hidden at
            // the top.
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtStartdate:
                new DatePickerFragment(getContext(), startDateField, endDateField, startTimeField, endTimeField)
                        .show(getFragmentManager(), "datePicker");
                break;
            case R.id.edtEnddate:
                // Reads the start-date text at the moment of the click and passes it to the
                // end-date picker.
                new MinDatePickerFragment(getContext(), endDateField, startDateField.getText().toString(), startTimeField, endTimeField)
                        .show(getFragmentManager(), "minDatePicker");
                break;
            case R.id.edtStarttime:
                showTimePicker(startTimeField);
                break;
            case R.id.edtEndtime:
                showTimePicker(endTimeField);
                break;
            case R.id.edtVehicletype:
                DialogHelper.showVehicleTypeDialog(getContext(), getString(R.string.select_vehicle_type), vehicleNames, vehicleIds, vehicleTypeField);
                break;
            case R.id.edtPackage:
                // Reuses the vehicle-type dialog helper with the package lists and field.
                DialogHelper.showVehicleTypeDialog(getContext(), getString(R.string.select_package), packageNames, packageIds, packageField);
                break;
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
            case R.id.txtSubmit:
                // The first call tests the form and the second fetches the same message for
                // display. The order is validation, then a network check, then requestDistance,
                // whose reply triggers the estimate.
                if (!validateFields().equals("")) {
                    DialogHelper.showAlertDialog(getContext(), validateFields(), null);
                } else if (ValidationHelper.isNetworkAvailable(getContext())) {
                    requestDistance();
                } else {
                    DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
                }
                break;
        }
    }
}
