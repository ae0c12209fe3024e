/*
 * Shows a trip fare estimate built from the fragment's arguments, lays out the price rows that fit
 * the package id, and sends an enquiry or advance-payment request for the trip. onCreateView
 * inflates the layout and calls initialize, which binds views, fills them from the bundle and then
 * attaches click listeners. populateFromBundle sets grandTotal, tripPrice, packageId and
 * detailItems, and later clicks and requests read them. When TripScheduleFragment.estimateCount is
 * 1 it also loads the stored trip and the advance already paid, and the update methods resend
 * them. Replies come back through SelectionCallback, where request codes 14 and 15 choose the
 * handling branch.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.torretix.ourtouruser.helpers.ValidationHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header back button, the pay button and two fields. It also
 * receives ServiceClient results as a SelectionCallback, so replies to its own requests come back
 * here.
 */
public class TripEstimatedCostFragment extends BaseFragment implements View.OnClickListener, SelectionCallback {
    private View rootView;
    /**
     * Tag used for every Log call in this class.
     */
    private String logTag = TripEstimatedCostFragment.class.getSimpleName();

    TextView payAdvanceView,basePriceLabel,extraKmPriceLabel,extraHrPriceLabel,minKmDayLabel,driverBathaLabel,
            borderTaxLabel,consideredKmsLabel;
    EditText estimatedCostField,tripConfirmationField,tripDaysField,tripTimeField,basePriceField,extraKmPriceField,
            extraHrPriceField,minKmDayField,driverBathaField,serviceTaxField,borderTaxField,grandTotalField,
            approxKmsField,consideredKmsField;
    /**
     * Grand total in rupees, set by populateFromBundle. Half of it is the advance shown on the pay
     * button and sent by the pay methods. It stays 0 if no package branch runs.
     */
    float grandTotal;
    /**
     * The trip fields from start date onward are only read from the bundle when estimateCount is
     * 1. updateEnquiry and updatePayAdvance resend them unchanged.
     */
    String packageId,approxKm,startDate,endDate,startTime,endTime,vehicleType,sourceLocation,destinationLocation,
            pickupPoint,tripVia,advanceAmount,advanceTransactionId,advanceTransactionStatus,tripConfirmation;
    /**
     * detailItems holds the text rows shown by the fare-details dialog when the estimated cost
     * field is tapped. It stays null until a package branch in populateFromBundle creates it.
     */
    private ArrayList<String> detailItems, bundleItems;
    /**
     * Static, so the value is shared by every instance of this class and is overwritten each time
     * populateFromBundle runs with arguments.
     */
    public static String tripId;
    /**
     * Pre-tax trip price from the bundle. The service tax percentage is applied to this value to
     * form grandTotal.
     */
    int tripPrice;

    /**
     * Must run first in initialize, because every other method here dereferences these fields.
     * rootView must already be inflated.
     */
    private void bindViews() {
        payAdvanceView = (TextView)rootView.findViewById(R.id.txtPayadvance);
        estimatedCostField = (EditText)rootView.findViewById(R.id.edtEstimatedtripcost);
        tripConfirmationField = (EditText)rootView.findViewById(R.id.edtTripconfirmation);
        tripDaysField = (EditText)rootView.findViewById(R.id.edtTripdays);
        tripTimeField = (EditText)rootView.findViewById(R.id.edtTriptime);
        basePriceField = (EditText)rootView.findViewById(R.id.edtBaseprice);
        approxKmsField = (EditText)rootView.findViewById(R.id.edtApproxKms);
        consideredKmsField = (EditText)rootView.findViewById(R.id.edtConsideredKms);
        extraKmPriceField = (EditText)rootView.findViewById(R.id.edtPackageextrakmprice);
        extraHrPriceField = (EditText)rootView.findViewById(R.id.edtPackageextrahrprice);
        minKmDayField = (EditText)rootView.findViewById(R.id.edtMinkmday);
        driverBathaField = (EditText)rootView.findViewById(R.id.edtdriverbatha);
        serviceTaxField = (EditText)rootView.findViewById(R.id.edtServiceTax);
        borderTaxField = (EditText)rootView.findViewById(R.id.edtBorderTax);
        grandTotalField = (EditText)rootView.findViewById(R.id.edtGrandTotal);
        basePriceLabel = (TextView)rootView.findViewById(R.id.txtBaseprice);
        extraKmPriceLabel = (TextView)rootView.findViewById(R.id.txtPackageextrakmprice);
        extraHrPriceLabel = (TextView)rootView.findViewById(R.id.txtPackageextrahrprice);
        minKmDayLabel = (TextView)rootView.findViewById(R.id.txtMinkmday);
        driverBathaLabel = (TextView)rootView.findViewById(R.id.txtdriverbatha);
        borderTaxLabel = (TextView)rootView.findViewById(R.id.txtBorderTax);
        consideredKmsLabel = (TextView)rootView.findViewById(R.id.txtConsideredKms);
    }

    /**
     * Reads the arguments, picks the visible rows and detail lines by packageId, and computes
     * grandTotal. Numeric strings are parsed with Float.parseFloat, which throws
     * NumberFormatException on non-numeric text and NullPointerException when the key is missing.
     */
    private void populateFromBundle() {

        Bundle bundle = getArguments();

        String tripDays,tripTime,rateperKm,minkmday,driverbatha,extraKmPrice,extraHrPrice,serviceTax;
        int borderTax;

        if (bundle != null) {
            tripPrice = 0;
            packageId = bundle.getString("package_id");
            tripId = bundle.getString("trip_id");
            approxKm = bundle.getString("approxkm");
            // Bundle.getInt returns 0 for an absent key, so a missing price shows "Rs 0" and makes
            // every total equal to its non-tax parts.
            tripPrice = bundle.getInt("trip_price");
            tripDays = bundle.getString("totaldays");
            tripTime = bundle.getString("total_time");
            serviceTax = bundle.getString("GST");

            //set data into UI components
            grandTotalField.setText("");
            // The estimated cost field shows the raw pre-tax price. Tapping this field opens the
            // detail rows, not a price editor.
            estimatedCostField.setText("Rs " + tripPrice);
            tripDaysField.setText(tripDays);
            tripTimeField.setText(tripTime);
            // The tax string is shown with a percent sign and later divided by 100. For example,
            // "18" means 18 percent.
            serviceTaxField.setText(serviceTax+"%");

            // Packages 1 and 2 are priced per km, 3 and 4 take their rows from "dataArray", and
            // 5/7/9 and 6/8/10 use a base price. Any other id matches no branch, so detailItems
            // and grandTotal keep their earlier values. equals throws NullPointerException if
            // "package_id" is absent.
            if (packageId.equals("1")) {

                detailItems = new ArrayList<>();
                extraKmPriceLabel.setVisibility(View.GONE);
                extraHrPriceLabel.setVisibility(View.GONE);
                extraKmPriceField.setVisibility(View.GONE);
                extraHrPriceField.setVisibility(View.GONE);
                minKmDayLabel.setVisibility(View.VISIBLE);
                driverBathaLabel.setVisibility(View.VISIBLE);
                borderTaxLabel.setVisibility(View.VISIBLE);
                basePriceLabel.setText("Rate/Km");
                basePriceField.setHint("Rate/Km");

                rateperKm = bundle.getString("rate_per_km_ac");
                minkmday = bundle.getString("min_km_day_ac");
                driverbatha = bundle.getString("driver_batha_per_day");
                borderTax = bundle.getInt("border_tax");

                // Driver allowance for the whole trip is the per-day amount times the number of
                // days. For example, "300" × "2" gives 600.0.
                float dBatha = Float.parseFloat(driverbatha)*Float.parseFloat(tripDays);

                borderTaxField.setText("Rs "+borderTax);
                minKmDayField.setText(minkmday+" Km");
                driverBathaField.setText("Rs "+dBatha+"(driver batha/day Rs "+driverbatha+")");
                //total price calculation
                basePriceField.setText("Rs "+rateperKm);

                // Total is price plus tax percent plus allowance plus border tax, with the int
                // border tax promoted to float. For example, 2000 + 2000×5/100 + 600 + 150 gives
                // 2850.0.
                grandTotal = tripPrice+((tripPrice*Float.parseFloat(serviceTax))/100)+dBatha+borderTax;
                grandTotalField.setText("Rs "+grandTotal);
                consideredKmsLabel.setVisibility(View.VISIBLE);

                // Considered kms is the larger of the approximate distance and days × minimum km
                // per day. With 350 km, 2 days and a 250 km minimum, 500 > 350, so the else branch
                // shows "500.0 Km". The first branch shows the string exactly as received.
                if (Float.parseFloat(approxKm) > (Float.parseFloat(tripDays)*Float.parseFloat(minkmday))) {
                    consideredKmsField.setText(approxKm +" Km");
                }else{
                    consideredKmsField.setText((Float.parseFloat(tripDays)*Float.parseFloat(minkmday))+" Km");
                }

                // The embedded spaces line up the text columns in the fare-details dialog rows.
                String rateperkmAirCond = "Rate per km ac               Rs"+rateperKm;
                String minkmdayAirCond = "Min km day ac            "+minkmday+" Km";
                detailItems.add(rateperkmAirCond);
                detailItems.add(minkmdayAirCond);


            }else if (packageId.equals("2")) {

                // Unlike package 1, this branch also makes the value fields visible as well as
                // their labels, and it reads the non-AC rate keys.
                detailItems = new ArrayList<>();
                extraKmPriceLabel.setVisibility(View.GONE);
                extraHrPriceLabel.setVisibility(View.GONE);
                extraKmPriceField.setVisibility(View.GONE);
                extraHrPriceField.setVisibility(View.GONE);
                minKmDayLabel.setVisibility(View.VISIBLE);
                minKmDayField.setVisibility(View.VISIBLE);
                driverBathaLabel.setVisibility(View.VISIBLE);
                driverBathaField.setVisibility(View.VISIBLE);
                borderTaxLabel.setVisibility(View.VISIBLE);
                borderTaxField.setVisibility(View.VISIBLE);
                basePriceLabel.setText("Rate/Km");
                basePriceField.setHint("Rate/Km");

                rateperKm = bundle.getString("rate_per_km_non_ac");
                minkmday = bundle.getString("min_km_day_non_ac");
                driverbatha = bundle.getString("driver_batha_per_day");
                borderTax = bundle.getInt("border_tax");

                float dBatha = Float.parseFloat(driverbatha)*Float.parseFloat(tripDays);

                borderTaxField.setText("Rs "+borderTax);
                minKmDayField.setText(minkmday +" Km");
                driverBathaField.setText("Rs "+dBatha+"(driver batha/day Rs "+driverbatha+")");
                //total price calculation
                basePriceField.setText("Rs "+rateperKm);

                // Uses the same formula as package 1, with the non-AC rate only affecting the
                // displayed rows, not the total.
                grandTotal = tripPrice+((tripPrice*Float.parseFloat(serviceTax))/100)+dBatha+borderTax;
                grandTotalField.setText("Rs "+grandTotal);
                consideredKmsLabel.setVisibility(View.VISIBLE);
                consideredKmsField.setVisibility(View.VISIBLE);

                if (Float.parseFloat(approxKm) > (Float.parseFloat(tripDays)*Float.parseFloat(minkmday))) {
                    consideredKmsField.setText(approxKm +" Km");
                }else{
                    consideredKmsField.setText((Float.parseFloat(tripDays)*Float.parseFloat(minkmday))+" Km");
                }

                String rateperkmNonAirCond = "Rate per km non ac               Rs"+rateperKm;
                String minkmdayNonAirCond = "Min km day non ac            "+minkmday+" Km";
                detailItems.add(rateperkmNonAirCond);
                detailItems.add(minkmdayNonAirCond);

            }else if (packageId.equals("3")) {

                // Packages 3 and 4 hide every per-km, allowance, border tax and base price row.
                // Their total is only price plus tax; for example, 1000 + 1000×18/100 gives
                // 1180.0.
                detailItems = new ArrayList<>();
                bundleItems = new ArrayList<>();
                extraKmPriceLabel.setVisibility(View.GONE);
                extraHrPriceLabel.setVisibility(View.GONE);
                extraKmPriceField.setVisibility(View.GONE);
                extraHrPriceField.setVisibility(View.GONE);
                minKmDayLabel.setVisibility(View.GONE);
                minKmDayField.setVisibility(View.GONE);
                driverBathaLabel.setVisibility(View.GONE);
                driverBathaField.setVisibility(View.GONE);
                borderTaxLabel.setVisibility(View.GONE);
                borderTaxField.setVisibility(View.GONE);
                basePriceLabel.setVisibility(View.GONE);
                basePriceField.setVisibility(View.GONE);
                consideredKmsLabel.setVisibility(View.GONE);
                consideredKmsField.setVisibility(View.GONE);

                grandTotal = tripPrice+((tripPrice*Float.parseFloat(serviceTax))/100);
                grandTotalField.setText("Rs "+grandTotal);

                // The list from the bundle replaces the one created above. get(0) below requires
                // at least one element, and an empty list throws IndexOutOfBoundsException.
                bundleItems = bundle.getStringArrayList("dataArray");
                Log.e(logTag, "getBundleData:>>>>>>> "+bundleItems.get(0).toString());
                detailItems.addAll(bundleItems);

            }else if (packageId.equals("4")) {

                detailItems = new ArrayList<>();
                extraKmPriceLabel.setVisibility(View.GONE);
                extraHrPriceLabel.setVisibility(View.GONE);
                extraKmPriceField.setVisibility(View.GONE);
                extraHrPriceField.setVisibility(View.GONE);
                minKmDayLabel.setVisibility(View.GONE);
                minKmDayField.setVisibility(View.GONE);
                driverBathaLabel.setVisibility(View.GONE);
                driverBathaField.setVisibility(View.GONE);
                borderTaxLabel.setVisibility(View.GONE);
                borderTaxField.setVisibility(View.GONE);
                basePriceLabel.setVisibility(View.GONE);
                basePriceField.setVisibility(View.GONE);
                consideredKmsLabel.setVisibility(View.GONE);
                consideredKmsField.setVisibility(View.GONE);

                grandTotal = tripPrice+((tripPrice*Float.parseFloat(serviceTax))/100);
                grandTotalField.setText("Rs "+grandTotal);

                bundleItems = bundle.getStringArrayList("dataArray");
                // addAll throws NullPointerException if "dataArray" is absent. Unlike package 3,
                // an empty list is accepted here.
                detailItems.addAll(bundleItems);

            }else if(packageId.equals("5") || packageId.equals("7") || packageId.equals("9")) {

                detailItems = new ArrayList<>();
                extraKmPriceLabel.setVisibility(View.VISIBLE);
                extraKmPriceField.setVisibility(View.VISIBLE);
                extraHrPriceLabel.setVisibility(View.VISIBLE);
                extraHrPriceField.setVisibility(View.VISIBLE);
                minKmDayLabel.setVisibility(View.GONE);
                minKmDayField.setVisibility(View.GONE);
                driverBathaLabel.setVisibility(View.GONE);
                driverBathaField.setVisibility(View.GONE);
                borderTaxLabel.setVisibility(View.GONE);
                borderTaxField.setVisibility(View.GONE);
                consideredKmsLabel.setVisibility(View.GONE);
                consideredKmsField.setVisibility(View.GONE);
                // Only the hint changes to "Base Price". The label keeps its layout text, which
                // package 1 or 2 would have set to "Rate/Km" only on this view.
                basePriceField.setHint("Base Price");

                String basePrice = bundle.getString("base_price_ac");
                extraKmPrice = bundle.getString("extra_km_price_ac");
                extraHrPrice = bundle.getString("extra_hr_price_ac");
                //total price calculation
                extraKmPriceField.setText("Rs "+extraKmPrice);
                extraHrPriceField.setText("Rs "+extraHrPrice);
                basePriceField.setText("Rs "+basePrice);

                // The base price and extra-rate values are shown but not added. Only tripPrice
                // plus tax makes up the total for these packages.
                grandTotal = tripPrice+((tripPrice*Float.parseFloat(serviceTax))/100);
                grandTotalField.setText("Rs "+grandTotal);

                String basepriceAirCond = "Base price ac               Rs"+basePrice;
                String extrakmAirCond = "Extra km price ac            Rs"+extraKmPrice;
                String extrahrAirCond = "Extra hr price ac            Rs"+extraHrPrice;
                detailItems.add(basepriceAirCond);
                detailItems.add(extrakmAirCond);
                detailItems.add(extrahrAirCond);

            }else if(packageId.equals("6") || packageId.equals("8") || packageId.equals("10")) {

                detailItems = new ArrayList<>();
                extraKmPriceLabel.setVisibility(View.VISIBLE);
                extraKmPriceField.setVisibility(View.VISIBLE);
                extraHrPriceLabel.setVisibility(View.VISIBLE);
                extraHrPriceField.setVisibility(View.VISIBLE);
                minKmDayLabel.setVisibility(View.GONE);
                minKmDayField.setVisibility(View.GONE);
                driverBathaLabel.setVisibility(View.GONE);
                driverBathaField.setVisibility(View.GONE);
                borderTaxLabel.setVisibility(View.GONE);
                borderTaxField.setVisibility(View.GONE);
                consideredKmsLabel.setVisibility(View.GONE);
                consideredKmsField.setVisibility(View.GONE);
                // Mirrors the 5/7/9 branch but reads the non-AC keys and writes non-AC wording
                // into the detail rows.
                basePriceField.setHint("Base Price");

                String basePrice = bundle.getString("base_price_non_ac");
                extraKmPrice = bundle.getString("extra_km_price_non_ac");
                extraHrPrice = bundle.getString("extra_hr_price_non_ac");
                //total price calculation
                extraKmPriceField.setText("Rs "+extraKmPrice);
                extraHrPriceField.setText("Rs "+extraHrPrice);
                basePriceField.setText("Rs "+basePrice);

                grandTotal = tripPrice+((tripPrice*Float.parseFloat(serviceTax))/100);
                grandTotalField.setText("Rs "+grandTotal);

                String basepriceNonAirCond = "Base price non ac               Rs"+basePrice;
                String extrakmNonAirCond = "Extra km price non ac            Rs"+extraKmPrice;
                String extrahrNonAirCond = "Extra hr price non ac            Rs"+extraHrPrice;
                detailItems.add(basepriceNonAirCond);
                detailItems.add(extrakmNonAirCond);
                detailItems.add(extrahrNonAirCond);

            }

            // Runs for every non-null bundle, whether or not a package branch matched.
            approxKmsField.setText(approxKm+" km");

        }

        // estimateCount is a static on TripScheduleFragment. A value of 1 selects the edit path,
        // which reloads the saved trip and the advance already paid. The bundle is read here
        // outside the null check above, so this path requires arguments.
        if (TripScheduleFragment.estimateCount == 1) {

            startDate = bundle.getString("start_date");
            endDate = bundle.getString("end_date");
            startTime = bundle.getString("start_time");
            endTime = bundle.getString("end_time");
            vehicleType = bundle.getString("vehicle_type");
            sourceLocation = bundle.getString("source_location");
            destinationLocation = bundle.getString("destination_location");
            pickupPoint = bundle.getString("pickup_point");
            // Reads the same key again, so approxKm keeps the value set earlier.
            approxKm = bundle.getString("approxkm");
            tripVia = bundle.getString("trip_via");
            tripConfirmation = bundle.getString("trip_confirmation");
            advanceAmount = bundle.getString("advance_amount");
            advanceTransactionId = bundle.getString("advance_transaction_id");
            advanceTransactionStatus = bundle.getString("advance_transaction_status");

            tripConfirmationField.setText(tripConfirmation);

            // An enquiry only needs Submit. Otherwise the remaining advance is half the total
            // minus what was paid: 2850/2 − 1000 gives "Pay Advance - Rs 425.0". When the paid
            // amount already covers half, the button shows Submit.
            if(tripConfirmationField.getText().toString().trim().equals("Enquiry")){
                payAdvanceView.setText("Submit");
            }else{
                float currentAdvance = (grandTotal/2)-Float.parseFloat(advanceAmount);

                if(currentAdvance<=0){
                    payAdvanceView.setText("Submit");
                }else {
                    payAdvanceView.setText("Pay Advance - Rs " + currentAdvance);
                }
            }

        }
    }

    /**
     * onClick handles the activity's back button under R.id.imgBack, so that view must carry that
     * id for the click to do anything.
     */
    private void setClickListeners(){

        ((HomeActivity)getActivity()).backButton.setOnClickListener(this);
        payAdvanceView.setOnClickListener(this);
        estimatedCostField.setOnClickListener(this);
        tripConfirmationField.setOnClickListener(this);

    }

    /**
     * Creates a new enquiry when estimateCount is 0. It proceeds only when a confirmation is
     * chosen and a network is available; otherwise it shows an alert.
     */
    private void submitEnquiry() {

        // validateConfirmation can run up to three times here, and each call that finds the field
        // empty requests focus again.
        if ((validateConfirmation() != null) && (!validateConfirmation().equalsIgnoreCase(""))) {
            DialogHelper.showAlertDialog(getActivity(), validateConfirmation(), null);
        } else {

            if (ValidationHelper.isNetworkAvailable(getContext())) {

                JSONObject params = new JSONObject();

                try {
                    params.put("action", "enquiry");
                    params.put("trip_confirmation", "Enquiry");
                    params.put("trip_id", tripId);
                    // Amounts are sent as strings built by concatenation. grandTotal goes out in
                    // float form such as "2850.0".
                    params.put("estimated_cost", ""+tripPrice);
                    params.put("grand_total", ""+grandTotal);

                } catch (JSONException e) {
                    // A failed put is only printed, and the request below is still sent with
                    // whatever keys were added before the failure.
                    e.printStackTrace();
                }

                // The progress dialog opened here is closed in both onItemSelected and
                // onObjectSelected.
                showProgress("Saving data...", false);
                ServiceClient serviceClient = new ServiceClient();

                // Request code 14 sends the reply to the enquiry branch of onItemSelected.
                serviceClient.sendJsonRequest(getContext(), ApiConfig.serviceUrl, params, this, 14);

            } else {

                DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
            }

        }

    }

    /**
     * Edit-path enquiry. It resends the whole trip loaded in populateFromBundle together with
     * operation UPDATE.
     */
    private void updateEnquiry() {

        if ((validateConfirmation() != null) && (!validateConfirmation().equalsIgnoreCase(""))) {
            DialogHelper.showAlertDialog(getActivity(), validateConfirmation(), null);
        } else {

            if (ValidationHelper.isNetworkAvailable(getContext())) {

                JSONObject params = new JSONObject();

                try {
                    params.put("trip_start_date", startDate);
                    params.put("trip_end_date", endDate);
                    params.put("trip_start_time", startTime);
                    params.put("trip_end_time", endTime);
                    params.put("vehicle_type", vehicleType);
                    params.put("package", packageId);
                    params.put("trip_source_location", sourceLocation);
                    params.put("trip_destination_location", destinationLocation);
                    params.put("trip_pickip_point", pickupPoint);
                    params.put("aprox_kms", approxKm);
                    params.put("trip_via_from_to", tripVia);

                    params.put("action", "enquiry");
                    // Sends the confirmation value read from the bundle, not the text currently in
                    // the field. onClick reaches this method only when the field reads "Enquiry".
                    params.put("trip_confirmation", tripConfirmation);
                    params.put("trip_id", tripId);
                    params.put("estimated_cost", ""+tripPrice);
                    params.put("grand_total", ""+grandTotal);
                    params.put("operation", "UPDATE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showProgress("Saving data...", false);
                ServiceClient serviceClient = new ServiceClient();

                serviceClient.sendJsonRequest(getContext(), ApiConfig.serviceUrl, params, this, 14);

            } else {

                DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
            }

        }

    }

    /**
     * New booking with an advance, reached when the field reads "Confirm" and estimateCount is 0.
     * The alert shows and the request is skipped only when validateConfirmation returns a message.
     * validateFields runs first and may move focus to its first empty field.
     */
    private void submitPayAdvance() {

        if ((validateFields() != null) && (!validateConfirmation().equalsIgnoreCase(""))) {
            DialogHelper.showAlertDialog(getActivity(), validateConfirmation(), null);
        } else {

            if (ValidationHelper.isNetworkAvailable(getContext())) {

                JSONObject params = new JSONObject();

                try {
                    params.put("action", "pay_advance");
                    params.put("trip_confirmation", "Confirm");
                    params.put("trip_id", tripId);
                    params.put("estimated_cost", ""+tripPrice);
                    // The advance sent is half the grand total, so 2850.0 gives "1425.0".
                    params.put("advance_amount", ""+(grandTotal/2));
                    params.put("grand_total", ""+grandTotal);
                    // The transaction id and status are fixed literals in this payload, not values
                    // taken from the bundle or the UI.
                    params.put("advance_transaction_id", "1001");
                    params.put("advance_transaction_status", "Success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showProgress("Saving data...", false);
                ServiceClient serviceClient = new ServiceClient();

                // Request code 15 sends the reply to the confirm branch of onItemSelected.
                serviceClient.sendJsonRequest(getContext(), ApiConfig.serviceUrl, params, this, 15);

            } else {

                DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
            }

        }

    }

    /**
     * Edit-path advance payment, reached when the field reads "Confirm" and estimateCount is 1.
     * Float.parseFloat throws if advance_amount was absent from the bundle.
     */
    private void updatePayAdvance() {

        float balanceAmount = (grandTotal/2)-Float.parseFloat(advanceAmount);

        if(balanceAmount <= 0){

        }

        if ((validateConfirmation() != null) && (!validateConfirmation().equalsIgnoreCase(""))) {
            DialogHelper.showAlertDialog(getActivity(), validateConfirmation(), null);
        } else {

            if (ValidationHelper.isNetworkAvailable(getContext())) {

                JSONObject params = new JSONObject();

                try {
                    // Sends half the grand total as the advance, not the balance computed above,
                    // together with the full trip and operation UPDATE.
                    params.put("action", "pay_advance");
                    params.put("trip_confirmation", "Confirm");
                    params.put("trip_id", tripId);
                    params.put("estimated_cost", ""+tripPrice);
                    params.put("advance_amount", ""+(grandTotal/2));
                    params.put("grand_total", ""+grandTotal);
                    params.put("advance_transaction_id", "1001");
                    params.put("advance_transaction_status", "Success");
                    params.put("operation", "UPDATE");
                    params.put("trip_start_date", startDate);
                    params.put("trip_end_date", endDate);
                    params.put("trip_start_time", startTime);
                    params.put("trip_end_time", endTime);
                    params.put("vehicle_type", vehicleType);
                    params.put("package", packageId);
                    params.put("trip_source_location", sourceLocation);
                    params.put("trip_destination_location", destinationLocation);
                    params.put("trip_pickip_point", pickupPoint);
                    params.put("aprox_kms", approxKm);
                    params.put("trip_via_from_to", tripVia);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showProgress("Saving data...", false);
                ServiceClient serviceClient = new ServiceClient();

                // Uses request code 14, so the reply is handled by the enquiry branch of
                // onItemSelected. That branch behaves the same as the confirm branch apart from
                // its log text.
                serviceClient.sendJsonRequest(getContext(), ApiConfig.serviceUrl, params, this, 14);

            } else {

                DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
            }

        }

    }

    /**
     * Returns an empty string when a confirmation is chosen, or the prompt message otherwise, and
     * never null. On failure it also moves focus to the field.
     */
    private String validateConfirmation() {
        String errorMsg = "";

        if (TextUtils.isEmpty(tripConfirmationField.getText().toString().trim())) {
            errorMsg = getString(R.string.selecttripconfirmation);
            tripConfirmationField.requestFocus();
        }

        return errorMsg;
    }

    /**
     * Checks the fields in a fixed order and returns the message for the first empty one, so later
     * fields go unchecked. Field visibility is not considered, only text. It returns an empty
     * string when every field has text.
     */
    private String validateFields() {

        String errorMsg = "";

        if (TextUtils.isEmpty(estimatedCostField.getText().toString().trim())) {
            errorMsg = getString(R.string.selectestimatedcost);
            estimatedCostField.requestFocus();
        }else if (TextUtils.isEmpty(tripConfirmationField.getText().toString().trim())) {
            errorMsg = getString(R.string.selecttripconfirmation);
            tripConfirmationField.requestFocus();
        }else if (TextUtils.isEmpty(tripDaysField.getText().toString().trim())) {
            errorMsg = getString(R.string.selecttripdays);
            tripDaysField.requestFocus();
        }else if (TextUtils.isEmpty(tripTimeField.getText().toString().trim())) {
            errorMsg = getString(R.string.selecttriptime);
            tripTimeField.requestFocus();
        }else if (TextUtils.isEmpty(basePriceField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterbaseprice);
            basePriceField.requestFocus();
        }else if (TextUtils.isEmpty(extraKmPriceField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterextrakmprice);
            extraKmPriceField.requestFocus();
        }else if (TextUtils.isEmpty(extraHrPriceField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterextrahrprice);
            extraHrPriceField.requestFocus();
        }else if (TextUtils.isEmpty(minKmDayField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterminkmsday);
            minKmDayField.requestFocus();
        }else if (TextUtils.isEmpty(driverBathaField.getText().toString().trim())) {
            errorMsg = getString(R.string.enterdriverbatha);
            driverBathaField.requestFocus();
        }

        return errorMsg;
    }

    /**
     * The order matters: views must be bound before populateFromBundle writes to them, and
     * payAdvanceView must exist before setClickListeners attaches to it.
     */
    private void initialize() {
        bindViews();
        populateFromBundle();
        setClickListeners();
    }

    /**
     * Sets up the HomeActivity header: title, back button shown, edit and menu hidden, and drawer
     * locked closed. The casts require the host activity to be a HomeActivity. initialize runs
     * only after rootView is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_trip_estimated_cost, container, false);

        ((HomeActivity) getActivity()).titleView.setText("Trip Estimated Cost");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // lock the drawer closed
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        initialize();

        return rootView;
    }

    /**
     * Offers the two confirmation choices in a list dialog. Tapping one writes it to the field,
     * closes the dialog and relabels the pay button.
     */
    public void showTripConfirmationDialog(){

        // The label is reset before the dialog opens, so dismissing without choosing leaves "Pay
        // Advance".
        payAdvanceView.setText("Pay Advance");

        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
        LayoutInflater listInflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        final View dialogView = listInflater.inflate(R.layout.alert_dialog_tripconfirmation, null);
        dialog.setView(dialogView);

        final String options[] = {"Confirm","Enquiry"};

        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, options);

        ListView listView = (ListView) dialogView.findViewById(R.id.lv_trip);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The field text chosen here later decides in onClick which request is sent.
                tripConfirmationField.setText(options[position]);
                dialog.dismiss();

                if(tripConfirmationField.getText().toString().trim().equals("Enquiry")){

                    payAdvanceView.setText("Submit");

                }else if (tripConfirmationField.getText().toString().trim().equals("Confirm")){

                    // Shows the full half of the total, without subtracting any advance already
                    // paid. For example, 2850.0 gives "Pay Advance - Rs 1425.0".
                    payAdvanceView.setText("Pay Advance - Rs "+(grandTotal/2));

                }else {

                    payAdvanceView.setText("Pay Advance");

                }

            }
        });

        dialog.show();

    }

    /**
     * Handles a Volley error for either request code: closes the progress dialog, logs the error
     * and shows a generic toast.
     */
    @Override
    public void onObjectSelected(VolleyError error, int requestCode) {
        hideProgress(getContext());

        Log.e(logTag, "ErrorResponse:>>>>>>>>> "+error);
        Toast.makeText(getContext(),getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Parses the JSON reply. Status "200" shows the message and moves to HomeFragment, and "400"
     * only shows the message. Any other status does nothing beyond closing the progress dialog.
     */
    @Override
    public void onItemSelected(String strResponse, int requestCode) {
        try {
            hideProgress(getContext());

            if (strResponse != null) {

                if(requestCode == 14) {

                    Log.e(logTag, "SuccessResponse:>>Request_enquiry>>>>>> "+strResponse);
                    JSONObject json = new JSONObject(strResponse);
                    // getString throws JSONException if "status" or "message" is missing, which
                    // leads to the generic error toast in the catch below.
                    String status = json.getString("status").trim();
                    String message = json.getString("message").trim();

                    if (status.equals("200")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        addFragmentFromLeft(new HomeFragment(), "HomeFragment",
                                null, getActivity());
                    } else if (status.equals("400")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                }else if(requestCode == 15) {

                    Log.e(logTag, "SuccessResponse:>>Request_confirm>>>>>> "+strResponse);
                    JSONObject json = new JSONObject(strResponse);
                    String status = json.getString("status").trim();
                    String message = json.getString("message").trim();

                    if (status.equals("200")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                        addFragmentFromLeft(new HomeFragment(), "HomeFragment",
                                null, getActivity());

                    } else if (status.equals("400")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches by view id among the cost field, the confirmation field, the back button and the
     * pay button.
     */
    @Override
    public void onClick(View v) {

        int buttonId = v.getId();

        switch (buttonId) {

            case R.id.edtEstimatedtripcost:

                // Shows the rows built in populateFromBundle. detailItems is null if no package
                // branch matched.
                DialogHelper.showFareDetailsDialog(getContext(), detailItems, null);

                break;

            case R.id.edtTripconfirmation:

                // On the edit path, an already-confirmed trip locks the field so it cannot be
                // changed. The button then shows the remaining advance instead of opening the
                // chooser.
                if(TripScheduleFragment.estimateCount == 1) {


                    if (tripConfirmation.equals("Confirm")) {
                        tripConfirmationField.setFocusable(false);
                        tripConfirmationField.setClickable(false);
                        tripConfirmationField.setFocusableInTouchMode(false);

                        // Repeats the balance computation from populateFromBundle, so the label
                        // matches what was shown on load.
                        float currentAdvance = (grandTotal/2)-Float.parseFloat(advanceAmount);
                        if(currentAdvance<=0){
                            payAdvanceView.setText("Submit");
                        }else {
                            payAdvanceView.setText("Pay Advance - Rs " + currentAdvance);
                        }
                    }else {
                        showTripConfirmationDialog();
                    }

                }else {
                    showTripConfirmationDialog();
                }

                break;

            case R.id.imgBack:
                ((HomeActivity)getActivity()).onBackPressed();
                break;

            case R.id.txtPayadvance:

                // The request is chosen by the field text and estimateCount. An estimateCount
                // other than 0 or 1 sends nothing.
                if (tripConfirmationField.getText().toString().trim().equals("Confirm")) {

                    if (TripScheduleFragment.estimateCount == 1) {
                        updatePayAdvance();
                    }else if (TripScheduleFragment.estimateCount == 0) {
                        submitPayAdvance();
                    }

                }else if(tripConfirmationField.getText().toString().trim().equals("Enquiry")){
                    // The label is set before the request goes out, so it reads Submit even if
                    // validation then stops the request.
                    payAdvanceView.setText("Submit");
                    if (TripScheduleFragment.estimateCount == 1) {
                        updateEnquiry();
                    } else if (TripScheduleFragment.estimateCount == 0) {
                        submitEnquiry();
                    }
                } else {
                    // Reached when no confirmation has been chosen yet, since the field only
                    // receives "Confirm" or "Enquiry".
                    Toast.makeText(getContext(),"Please select trip confirmation..", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }

    }
}
