/*
 * Lets the user close a running trip by entering the final odometer reading, sends it to the
 * service, and turns the reply into the argument bundle for the billing screen. onCreateView sets
 * up the host activity's toolbar and locks the drawer. setUp then binds the views, reads the trip
 * id and start reading from the fragment arguments, and wires the click listeners. A click on the
 * end-trip button validates the reading and posts an end_trip request tagged with api type 17, and
 * ServiceClient later calls back onItemSelected or onObjectSelected on this fragment. On status
 * 200 the response fields, plus rate fields chosen by the package id, are copied into a Bundle,
 * and TripBillingFragment is added with it.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.ServiceClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndTripFragment extends BaseFragment implements View.OnClickListener, SelectionCallback {

    private View rootView;
    private String TAG = EndTripFragment.class.getSimpleName();
    TextView endTripButton;
    TextView startKmLabel;
    EditText endKmInput;
    /**
     * Trip id from the fragment arguments; it is sent as trip_id in the end_trip request.
     */
    String tripId;
    /**
     * startKm is kept as the argument string and parsed to an int in onClick to compare with the
     * entered end reading; packageId is overwritten by each successful response and decides which
     * rate fields are copied.
     */
    String startKm, packageId;

    /**
     * Both the end-trip button and the host activity's shared back button report to onClick here;
     * because the back button belongs to the activity, this replaces whatever listener the
     * previous screen set on it.
     */
    private void bindListeners() {
        endTripButton.setOnClickListener(this);
        ((HomeActivity) getActivity()).backButton.setOnClickListener(this);
    }

    /**
     * The order matters: findViews must run first, because loadTripData writes into startKmLabel
     * and bindListeners attaches to endTripButton, and both would hit null views otherwise.
     */
    private void setUp() {
        findViews();
        loadTripData();
        bindListeners();
    }

    /**
     * Requires the fragment to have arguments, since getArguments is used without a null check. It
     * runs after onCreateView has set the title to "End Trip", so the TITLE argument replaces that
     * text.
     */
    private void loadTripData() {
        Bundle bundle = getArguments();
        ((HomeActivity) getActivity()).titleView.setText(bundle.getString("TITLE"));
        tripId = bundle.getString("trip_id");
        startKm = bundle.getString("start_km");

        Log.e("start_km", "getBundleData: " + startKm);
        // Shows the start reading with a unit suffix, e.g. "1200" becomes "1200 KM".
        startKmLabel.setText(startKm + " KM");
    }

    /**
     * Returns an empty string when a non-blank end reading is present, otherwise the localized
     * prompt, and moves focus to the input so the user can type straight away; whitespace-only
     * input counts as empty because of the trim.
     */
    private String validateEndKm() {
        String msg = "";
        if (TextUtils.isEmpty(endKmInput.getText().toString().trim())) {
            msg = getString(R.string.enterendkm);
            endKmInput.requestFocus();
        }
        return msg;
    }

    private void findViews() {

        endTripButton = (TextView) rootView.findViewById(R.id.txtEndtrip);
        startKmLabel = (TextView) rootView.findViewById(R.id.tv_start_km);
        endKmInput = (EditText) rootView.findViewById(R.id.edtEndkm);

    }

    /**
     * Sets the shared toolbar for this screen (back visible, edit and menu hidden), then locks the
     * drawer so it cannot be swiped open while a trip is being ended.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_end_trip, container, false);
        ((HomeActivity) getActivity()).titleView.setText("End Trip");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // lock the drawer closed
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //setting initial state
        setUp();


        return rootView;
    }

    /**
     * Failure path from ServiceClient: the progress dialog opened in onClick is closed before the
     * generic error toast, whatever the api type.
     */
    @Override
    public void onObjectSelected(VolleyError error, int apiType) {
        hideProgress(getContext());
        Log.e(TAG, "ErrorResponse:>>>>>>>>> " + error);
        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

    }

    /**
     * Success path from ServiceClient. The progress is hidden first, so it closes on every reply,
     * including a null response and a parse failure caught below.
     */
    @Override
    public void onItemSelected(String responseString, int apiType) {

        try {
            //getting the object from service, but here it is in string form.
            hideProgress(getContext());
            if (responseString != null) {

                // Only api type 17, the end_trip request sent from onClick, is handled; any other
                // type does nothing.
                switch (apiType) {

                    // end trip request
                    case 17:
                        Log.e(TAG, "SuccessResponse:>>Request_endTrip>>>>>> " + responseString);

                        JSONObject jsonObject = new JSONObject(responseString);
                        // status and message are required keys; a missing one throws
                        // JSONException, which lands in the catch and shows the generic error
                        // toast.
                        String status = jsonObject.getString("status").trim();
                        String message = jsonObject.getString("message").trim();
                        // Status is compared as a trimmed string: "200" builds the billing bundle,
                        // "400" only shows the server message, and any other value does nothing
                        // visible.
                        if (status.equals("200")) {
                            int totalDays = jsonObject.getInt("total_days");
                            int tripKms = jsonObject.getInt("trip_kms");
                            String garageKm = jsonObject.getString("garage_km");
                            String totalTime = jsonObject.getString("total_time");
                            String totalDriverBatha = jsonObject.getString("total_driver_batha");
                            String totalTripPrice = jsonObject.getString("total_trip_price");
                            String advanceAmount = jsonObject.getString("advance_amount");
                            String gst = jsonObject.getString("GST");


                            // Only the first element of data is read, and an empty array throws
                            // JSONException.
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            JSONObject dataObject = dataArray.getJSONObject(0);

                            // This local tripId shadows the field, so the trip id put in the
                            // bundle below comes from the response, not from the fragment
                            // arguments.
                            String tripId = dataObject.getString("id");
                            String userId = dataObject.getString("f_user_id");
                            String tripStartDate = dataObject.getString("trip_start_date");
                            String tripEndDate = dataObject.getString("trip_end_date");
                            String tripStartTime = dataObject.getString("trip_start_time");
                            String tripEndTime = dataObject.getString("trip_end_time");
                            String vehicletype = dataObject.getString("vehicle_type");
                            // Stored in the field; the chain below uses it to pick which rate
                            // fields to read from package_data.
                            packageId = dataObject.getString("package");
                            String sourceLocation = dataObject.getString("trip_source_location");
                            String destLocation = dataObject.getString("trip_destination_location");
                            String viaFromTo = dataObject.getString("trip_via_from_to");
                            String pickupPoint = dataObject.getString("trip_pickip_point");
                            String aproxKms = dataObject.getString("aprox_kms");
                            String estimatedCost = dataObject.getString("estimated_cost");
                            String grandTotal = dataObject.getString("grand_total");
                            String tripConfirmation = dataObject.getString("trip_confirmantion");
                            String tripStartReading = dataObject.getString("trip_start_reading");
                            String tripEndReading = dataObject.getString("trip_end_reading");

                            // Arguments for TripBillingFragment; the keys written here are the
                            // ones it receives.
                            Bundle data = new Bundle();

                            // Packages 1 and 2 copy the per-km rate, minimum km per day and driver
                            // batha (AC and non-AC respectively), plus the trip's border tax as an
                            // int. Each loop pass writes the same keys, so with several
                            // package_data entries only the last entry's values remain.
                            if (packageId.equals("1")) {
                                String borderTax = dataObject.getString("border_tax");
                                JSONArray packageArray = jsonObject.getJSONArray("package_data");

                                for (int x = 0; x < packageArray.length(); x++) {
                                    JSONObject packageObject = packageArray.getJSONObject(x);
                                    String rate_per_km_ac = packageObject.getString("rate_per_km_ac");
                                    String min_km_day_ac = packageObject.getString("min_km_day_ac");
                                    String driver_batha = packageObject.getString("driver_batha");

                                    data.putString("rate_per_km_ac", rate_per_km_ac);
                                    data.putString("min_km_day_ac", min_km_day_ac);
                                    data.putString("driver_batha_per_day", driver_batha);
                                    // Integer.parseInt throws NumberFormatException for a
                                    // non-integer border_tax such as "12.5"; that is not a
                                    // JSONException, so the catch below does not take it.
                                    data.putInt("border_tax", Integer.parseInt(borderTax));
                                }
                            } else if (packageId.equals("2")) {

                                String borderTax = dataObject.getString("border_tax");
                                JSONArray packageArray = jsonObject.getJSONArray("package_data");

                                for (int x = 0; x < packageArray.length(); x++) {
                                    JSONObject packageObject = packageArray.getJSONObject(x);
                                    String rate_per_km_non_ac = packageObject.getString("rate_per_km_non_ac");
                                    String min_km_day_non_ac = packageObject.getString("min_km_day_non_ac");
                                    String driver_batha = packageObject.getString("driver_batha");

                                    data.putString("rate_per_km_non_ac", rate_per_km_non_ac);
                                    data.putString("min_km_day_non_ac", min_km_day_non_ac);
                                    data.putString("driver_batha_per_day", driver_batha);
                                    data.putInt("border_tax", Integer.parseInt(borderTax));
                                }
                            } else if (packageId.equals("3")) {

                                // Packages 3 and 4 turn the slab prices into display lines instead
                                // of separate keys, e.g. km_price_ac "12" gives "Km price ac
                                // Rs12". The list is rebuilt on each pass and stored under
                                // dataArray, so only the last entry's list is kept.
                                JSONArray packageArray = jsonObject.getJSONArray("package_data");

                                for (int i = 0; i < packageArray.length(); i++) {
                                    JSONObject packageObject = packageArray.getJSONObject(i);
                                    String km_price_ac = packageObject.getString("km_price_ac");
                                    String ac30 = packageObject.getString("0to30_km_price_ac");
                                    String ac50 = packageObject.getString("31to50_km_price_ac");
                                    String ac80 = packageObject.getString("51to80_km_price_ac");
                                    ArrayList<String> arrayList = new ArrayList<>();
                                    arrayList.add("Km price ac           Rs" + km_price_ac);
                                    arrayList.add("0 to 30km price ac           Rs" + ac30);
                                    arrayList.add("31 to 50km price ac           Rs" + ac50);
                                    arrayList.add("51 to 80km price ac           Rs" + ac80);

                                    data.putStringArrayList("dataArray", arrayList);
                                }
                            } else if (packageId.equals("4")) {

                                // Same four display lines as package 3, built from the non-AC
                                // price keys.
                                JSONArray packageArray = jsonObject.getJSONArray("package_data");
                                for (int j = 0; j < packageArray.length(); j++) {

                                    JSONObject packageObject = packageArray.getJSONObject(j);
                                    String km_price_non_ac = packageObject.getString("km_price_non_ac");
                                    String nonAc30 = packageObject.getString("0to30_km_price_non_ac");
                                    String nonAc50 = packageObject.getString("31to50_km_price_non_ac");
                                    String nonAc80 = packageObject.getString("51to80_km_price_non_ac");
                                    ArrayList<String> dataArray1 = new ArrayList<>();
                                    dataArray1.add("Km price non ac           Rs" + km_price_non_ac);
                                    dataArray1.add("0 to 30km price non ac           Rs" + nonAc30);
                                    dataArray1.add("31 to 50km price non ac           Rs" + nonAc50);
                                    dataArray1.add("51 to 80km price non ac           Rs" + nonAc80);

                                    data.putStringArrayList("dataArray", dataArray1);
                                }
                            } else if (packageId.equals("5") || packageId.equals("7") || packageId.equals("9")) {

                                // Packages 5, 7 and 9 share the AC base, extra-km and extra-hour
                                // prices; the last package_data entry wins if there are several.
                                JSONArray packageArray = jsonObject.getJSONArray("package_data");

                                for (int x = 0; x < packageArray.length(); x++) {
                                    JSONObject packageObject = packageArray.getJSONObject(x);
                                    String base_price_ac = packageObject.getString("base_price_ac");
                                    String extra_km_price_ac = packageObject.getString("extra_km_price_ac");
                                    String extra_hr_price_ac = packageObject.getString("extra_hr_price_ac");

                                    data.putString("base_price_ac", base_price_ac);
                                    data.putString("extra_km_price_ac", extra_km_price_ac);
                                    data.putString("extra_hr_price_ac", extra_hr_price_ac);
                                }
                            } else if (packageId.equals("6") || packageId.equals("8") || packageId.equals("10")) {

                                // Packages 6, 8 and 10 share the non-AC prices. Any package id
                                // outside 1 to 10 adds no rate fields, only the common ones below.
                                JSONArray packageArray = jsonObject.getJSONArray("package_data");

                                for (int y = 0; y < packageArray.length(); y++) {
                                    JSONObject packageObject = packageArray.getJSONObject(y);
                                    String base_price_non_ac = packageObject.getString("base_price_non_ac");
                                    String extra_km_price_non_ac = packageObject.getString("extra_km_price_non_ac");
                                    String extra_hr_price_non_ac = packageObject.getString("extra_hr_price_non_ac");

                                    data.putString("base_price_non_ac", base_price_non_ac);
                                    data.putString("extra_km_price_non_ac", extra_km_price_non_ac);
                                    data.putString("extra_hr_price_non_ac", extra_hr_price_non_ac);
                                }
                            }

                            // Common fields for every package id. Days, kms and times are stored
                            // as strings, while total price and driver batha are parsed to int and
                            // GST and advance to float, so the receiving screen must read each key
                            // with the matching type.
                            data.putString("package_id", packageId);
                            data.putString("trip_id", tripId);
                            data.putString("trip_start_date", tripStartDate);
                            data.putString("trip_end_date", tripEndDate);
                            data.putString("trip_start_time", tripStartTime);
                            data.putString("trip_end_time", tripEndTime);
                            data.putString("trip_start_reading", tripStartReading);
                            data.putString("trip_end_reading", tripEndReading);
                            data.putString("total_days", totalDays + "");
                            data.putString("trip_kms", tripKms + "");
                            data.putString("garage_km", garageKm + "");
                            data.putString("total_time", totalTime + "");
                            // total_trip_price and total_driver_batha must be integer strings; a
                            // value like "1500.50" makes parseInt throw NumberFormatException.
                            data.putInt("total_trip_price", Integer.parseInt(totalTripPrice));
                            data.putInt("total_driver_batha", Integer.parseInt(totalDriverBatha));
                            data.putFloat("GST", Float.parseFloat(gst));
                            data.putFloat("advance_amount", Float.parseFloat(advanceAmount));
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            // The billing screen is added on top with the bundle, after the toast
                            // with the server's message.
                            addFragmentFromRight(new TripBillingFragment(), "TripBillingFragment", data, getActivity());
                        } else if (status.equals("400")) {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        } catch (JSONException e) {
            // Any JSON parsing error in the handler ends here; the progress was already hidden at
            // the top of the try.
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * For the end-trip button, three checks run in order: a reading is entered, it is strictly
     * greater than the start reading, and the network is available. Only then is the request sent.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.txtEndtrip:
                // validateEndKm returns "" when the field is filled, so a non-empty result means
                // the reading is missing, and that text is shown in the alert.
                if (validateEndKm() != null && !validateEndKm().equalsIgnoreCase("")) {
                    DialogHelper.showAlertDialog(getActivity(), validateEndKm(), null);
                } else if (Integer.parseInt(endKmInput.getText().toString()) > Integer.parseInt(startKm)) {
                    if (ValidationHelper.isNetworkAvailable(getContext())) {
                        //end trip when everything is validated
                        JSONObject json = new JSONObject();
                        try {
                            // The request carries the action name, the trimmed end reading as text
                            // and the trip id from the arguments.
                            json.put("action", "end_trip");
                            json.put("trip_end_reading", endKmInput.getText().toString().trim());
                            json.put("trip_id", tripId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The progress shown here is closed by whichever callback ServiceClient
                        // calls; 17 is the api type that onItemSelected switches on.
                        showProgress("Ending trip...", false);
                        new ServiceClient().sendJsonRequest(getContext(), ApiConfig.serviceUrl, json, EndTripFragment.this, 17);

                    } else {
                        DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
                    }

                } else {
                    Toast.makeText(getActivity(), "End Trip Reading Should Be Greater Then Start Trip Reading ", Toast.LENGTH_LONG).show();
                }
                break;
            // Reached from the activity's back button, whose listener bindListeners points at this
            // fragment.
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;

        }
    }

}
