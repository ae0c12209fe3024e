/*
 * Shows the final bill of a finished trip, then lets the user settle the balance and rate the
 * trip. onCreateView inflates the layout and calls setUp, which binds the views, fills them from
 * the fragment arguments and attaches click handlers, in that order. bindTripData chooses which
 * rate rows to show from the package id and works out the grand total and the balance or extra
 * amount. Tapping the pay or extra-amount text sends a pay_balance request. A successful reply
 * opens a rating dialog, whose rate button sends a rate_trip request, and success there returns to
 * HomeFragment. Both replies arrive through the SelectionCallback methods and are told apart by
 * request codes 19 and 20.
 */
package com.torretix.ourtouruser.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for the activity's back button. It is also
 * the SelectionCallback that ServiceClient answers for both requests, so the values bindTripData
 * stores (tripId, balanceAmount) are what the later requests send.
 */
public class TripBillingFragment extends BaseFragment implements View.OnClickListener, SelectionCallback {
    private String logTag = TripBillingFragment.class.getSimpleName();
    private View rootView;
    private RatingBar ratingBar;

    private TextView labelBasePrice, labelExtraKmPrice, labelExtraHrPrice,
            labelMinKmDay, labelBorderTax, labelConsideredKms;

    private EditText edtBasePrice, edtExtraKmPrice, edtExtraHrPrice,
            edtMinKmDay, edtBorderTax, edtConsideredKms, edtPackageName;

    /**
     * Package id from the arguments; it picks the branch in bindTripData. It is read with
     * getString and then compared with equals, so the argument must be present or a
     * NullPointerException follows.
     */
    private String packageId;
    EditText edtEndTime, edtTotalTripDays, edtTotalKms,
            edtTotalGarageKm, edtTotalTripTime, edtTripPrice, edtDriverBatha,
            edtServiceTax, edtGrandTotal, edtLessAdvance, edtBalancePayable;
    /**
     * Rating dialog created after a successful pay_balance reply. homeClickListener and
     * rateClickListener use it, and they only run from that dialog's buttons, so it is always set
     * by the time they fire.
     */
    Dialog rateDialog;
    /**
     * Trip details copied from the arguments and shown as given. For packages 1 and 2, totalDays
     * and tripKms are also parsed as floats, so there they must hold numbers or parseFloat throws.
     */
    String tripId, tripStartDate, tripEndDate, tripStartTime, tripEndTime,
            tripStartReading, tripEndReading, totalDays, tripKms,
            garageKm, totalTime;
    /**
     * Read with Bundle.getInt, so a missing key yields 0 and drops that term from the grand total.
     */
    int totalTripPrice, totalDriverBatha;
    /**
     * gstPercent is a percentage, so 5 means 5%. grandTotal and balanceAmount are derived in
     * bindTripData, and balanceAmount goes negative when the advance exceeds the total.
     */
    float gstPercent, advanceAmount, grandTotal, balanceAmount;
    TextView txtPayBalance, txtExtraAmount, txtBalance;
    EditText edtStartDate, edtEndDate, edtStartKms, edtEndKms, edtStartTime;

    /**
     * Copies the fragment arguments into fields, then sets up the package-specific rows. Packages
     * 1 and 2 show rate per km, minimum km per day and border tax; 3 and 4 hide every rate row;
     * 5/7/9 and 6/8/10 show base, extra-km and extra-hour prices, with AC and non-AC keys read
     * separately. Any other id keeps the layout's default visibility, but the totals and common
     * rows are still filled. Nothing happens when there are no arguments. It needs bindViews to
     * have run first, because every field it writes is a view reference.
     */
    private void bindTripData() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            packageId = bundle.getString("package_id");
            tripId = bundle.getString("trip_id");
            tripStartDate = bundle.getString("trip_start_date");
            tripEndDate = bundle.getString("trip_end_date");
            tripStartReading = bundle.getString("trip_start_reading");
            tripEndReading = bundle.getString("trip_end_reading");
            tripStartTime = bundle.getString("trip_start_time");
            tripEndTime = bundle.getString("trip_end_time");
            totalDays = bundle.getString("total_days");
            tripKms = bundle.getString("trip_kms");
            garageKm = bundle.getString("garage_km");
            totalTime = bundle.getString("total_time");
            totalTripPrice = bundle.getInt("total_trip_price");
            totalDriverBatha = bundle.getInt("total_driver_batha");
            gstPercent = bundle.getFloat("GST");
            advanceAmount = bundle.getFloat("advance_amount");

            if (packageId.equals("1")) {
                edtPackageName.setText("Out Station Ac");

                labelExtraKmPrice.setVisibility(View.GONE);
                labelExtraHrPrice.setVisibility(View.GONE);
                edtExtraKmPrice.setVisibility(View.GONE);
                edtExtraHrPrice.setVisibility(View.GONE);

                labelMinKmDay.setVisibility(View.VISIBLE);
                labelBorderTax.setVisibility(View.VISIBLE);

                labelBasePrice.setText("Rate/Km");
                edtBasePrice.setHint("Rate/Km");

                String ratePerKm = bundle.getString("rate_per_km_ac");
                String minKmPerDay = bundle.getString("min_km_day_ac");
                String driverBathaPerDay = bundle.getString("driver_batha_per_day");
                int borderTax = bundle.getInt("border_tax");

                float totalDriverBatha = (Float.parseFloat(driverBathaPerDay) * Float.parseFloat(totalDays));

                edtBorderTax.setText("Rs " + borderTax);
                edtMinKmDay.setText(minKmPerDay + " Km");
                edtBasePrice.setText("Rs " + ratePerKm);

                labelConsideredKms.setVisibility(View.VISIBLE);

                // Considered distance is the larger of the km driven and the daily minimum times
                // the days. Example: 2 days at 250 km/day gives 500, so a 420 km trip shows 500.0
                // Km (float concatenation adds .0), a 500 km trip also takes this else path, and a
                // 620 km trip shows the original string 620 Km.
                if (Float.parseFloat(tripKms) > Float.parseFloat(totalDays) * Float.parseFloat(minKmPerDay)) {
                    edtConsideredKms.setText(tripKms + " Km");
                } else {
                    edtConsideredKms.setText((Float.parseFloat(totalDays) * Float.parseFloat(minKmPerDay)) + " Km");
                }
            } else if (packageId.equals("2")) {
                edtPackageName.setText("Out Station Non-Ac");

                labelExtraKmPrice.setVisibility(View.GONE);
                labelExtraHrPrice.setVisibility(View.GONE);
                edtExtraKmPrice.setVisibility(View.GONE);
                edtExtraHrPrice.setVisibility(View.GONE);

                labelMinKmDay.setVisibility(View.VISIBLE);
                edtMinKmDay.setVisibility(View.VISIBLE);
                labelBorderTax.setVisibility(View.VISIBLE);
                edtBorderTax.setVisibility(View.VISIBLE);

                labelBasePrice.setText("Rate/Km");
                edtBasePrice.setHint("Rate/Km");

                String ratePerKm = bundle.getString("rate_per_km_non_ac");
                String minKmPerDay = bundle.getString("min_km_day_non_ac");
                String driverBathaPerDay = bundle.getString("driver_batha_per_day");
                int borderTax = bundle.getInt("border_tax");

                float totalDriverBatha = (Float.parseFloat(driverBathaPerDay) * Float.parseFloat(totalDays));

                edtBorderTax.setText("Rs " + borderTax);
                edtMinKmDay.setText(minKmPerDay + " Km");
                edtBasePrice.setText("Rs " + ratePerKm);

                labelConsideredKms.setVisibility(View.VISIBLE);
                edtConsideredKms.setVisibility(View.VISIBLE);

                // Same minimum-distance rule as package 1, using the non-AC minimum per day.
                if (Float.parseFloat(tripKms) > Float.parseFloat(totalDays) * Float.parseFloat(minKmPerDay)) {
                    edtConsideredKms.setText(tripKms + " Km");
                } else {
                    edtConsideredKms.setText((Float.parseFloat(totalDays) * Float.parseFloat(minKmPerDay)) + " Km");
                }

            } else if (packageId.equals("3")) {
                edtPackageName.setText("Airport pick drop Ac");

                labelExtraKmPrice.setVisibility(View.GONE);
                labelExtraHrPrice.setVisibility(View.GONE);
                edtExtraKmPrice.setVisibility(View.GONE);
                edtExtraHrPrice.setVisibility(View.GONE);

                // No rate keys are read for the airport packages, so every rate row is hidden,
                // including base price and considered km.
                labelMinKmDay.setVisibility(View.GONE);
                edtMinKmDay.setVisibility(View.GONE);
                labelBorderTax.setVisibility(View.GONE);
                edtBorderTax.setVisibility(View.GONE);
                labelBasePrice.setVisibility(View.GONE);
                edtBasePrice.setVisibility(View.GONE);
                labelConsideredKms.setVisibility(View.GONE);
                edtConsideredKms.setVisibility(View.GONE);
            } else if (packageId.equals("4")) {
                edtPackageName.setText("Airport pick drop Non-Ac");

                labelExtraKmPrice.setVisibility(View.GONE);
                labelExtraHrPrice.setVisibility(View.GONE);
                edtExtraKmPrice.setVisibility(View.GONE);
                edtExtraHrPrice.setVisibility(View.GONE);

                labelMinKmDay.setVisibility(View.GONE);
                edtMinKmDay.setVisibility(View.GONE);
                labelBorderTax.setVisibility(View.GONE);
                edtBorderTax.setVisibility(View.GONE);
                labelBasePrice.setVisibility(View.GONE);
                edtBasePrice.setVisibility(View.GONE);
                labelConsideredKms.setVisibility(View.GONE);
                edtConsideredKms.setVisibility(View.GONE);
            } else if (packageId.equals("5") || packageId.equals("7") || packageId.equals("9")) {
                if (packageId.equals("5")) {
                    edtPackageName.setText("2 hrs 20 kms Ac");
                } else if (packageId.equals("7")) {
                    edtPackageName.setText("4 hrs 40 kms Ac");
                } else if (packageId.equals("9")) {
                    edtPackageName.setText("8 hrs 80 kms Ac");
                }

                labelExtraKmPrice.setVisibility(View.VISIBLE);
                edtExtraKmPrice.setVisibility(View.VISIBLE);
                labelExtraHrPrice.setVisibility(View.VISIBLE);
                edtExtraHrPrice.setVisibility(View.VISIBLE);

                labelMinKmDay.setVisibility(View.GONE);
                edtMinKmDay.setVisibility(View.GONE);
                labelBorderTax.setVisibility(View.GONE);
                edtBorderTax.setVisibility(View.GONE);
                labelConsideredKms.setVisibility(View.GONE);
                edtConsideredKms.setVisibility(View.GONE);

                edtBasePrice.setHint("Base Price");

                // These prices are shown as received strings with an Rs prefix; no arithmetic here
                // uses them.
                String basePrice = bundle.getString("base_price_ac");
                String extaKmPrice = bundle.getString("extra_km_price_ac");
                String extraHrPrice = bundle.getString("extra_hr_price_ac");

                edtExtraKmPrice.setText("Rs " + extaKmPrice);
                edtExtraHrPrice.setText("Rs " + extraHrPrice);
                edtBasePrice.setText("Rs " + basePrice);

            } else if (packageId.equals("6") || packageId.equals("8") || packageId.equals("10")) {
                if (packageId.equals("6")) {
                    edtPackageName.setText("2 hrs 20 kms Non-Ac");
                } else if (packageId.equals("8")) {
                    edtPackageName.setText("4 hrs 40 kms Non-Ac");
                } else if (packageId.equals("10")) {
                    edtPackageName.setText("8 hrs 80 kms Non-Ac");
                }

                labelExtraKmPrice.setVisibility(View.VISIBLE);
                edtExtraKmPrice.setVisibility(View.VISIBLE);
                labelExtraHrPrice.setVisibility(View.VISIBLE);
                edtExtraHrPrice.setVisibility(View.VISIBLE);

                labelMinKmDay.setVisibility(View.GONE);
                edtMinKmDay.setVisibility(View.GONE);
                labelBorderTax.setVisibility(View.GONE);
                edtBorderTax.setVisibility(View.GONE);
                labelConsideredKms.setVisibility(View.GONE);
                edtConsideredKms.setVisibility(View.GONE);

                edtBasePrice.setHint("Base Price");

                String basePrice = bundle.getString("base_price_non_ac");
                String extaKmPrice = bundle.getString("extra_km_price_non_ac");
                String extraHrPrice = bundle.getString("extra_hr_price_non_ac");

                edtExtraKmPrice.setText("Rs " + extaKmPrice);
                edtExtraHrPrice.setText("Rs " + extraHrPrice);
                edtBasePrice.setText("Rs " + basePrice);

            }

            // Locale.US symbols keep the decimal separator a dot, which Float.valueOf below needs
            // to parse the formatted text back. A comma from another device locale would throw
            // NumberFormatException. The pattern rounds to at most two decimals.
            DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

            // GST applies to the trip price only, and the driver allowance is added afterwards.
            // Example: price 1000, GST 5 and allowance 300 give 1000 + 50 + 300 = 1350; with an
            // advance of 1000 the balance is 350.
            grandTotal = totalTripPrice + ((gstPercent * totalTripPrice) / 100) + totalDriverBatha;
            balanceAmount = grandTotal - advanceAmount;

            // A positive balance shows the pay option; zero or a negative balance shows the
            // extra-amount option instead. Both texts lead to payBalance.
            if (balanceAmount > 0) {
                txtPayBalance.setVisibility(View.VISIBLE);
                txtExtraAmount.setVisibility(View.GONE);
                // Passing the value through the formatter and then Float.valueOf trims it to two
                // decimals, but it prints with Float.toString. So 350 shows as Rs 350.0 and
                // 349.456 as Rs 349.46.
                edtBalancePayable.setText("Rs " + Float.valueOf(decimalFormat.format(balanceAmount)));
            } else {
                txtPayBalance.setVisibility(View.GONE);
                txtExtraAmount.setVisibility(View.VISIBLE);
                txtBalance.setText("Extra Amount");
                edtBalancePayable.setHint("Extra Amount");

                // Here the amount is negative, so the minus sign is stripped for display. Example:
                // an advance of 1500 against a total of 1350 gives -150, formatted -150, then
                // -150.0, shown as Rs 150.0.
                String formattedBalance = String.valueOf(Float.valueOf(decimalFormat.format(balanceAmount)));
                formattedBalance = formattedBalance.replace("-", "");
                edtBalancePayable.setText("Rs " + formattedBalance);
            }

            // These rows are filled for every package id, including ids that matched no branch
            // above.
            edtStartDate.setText(tripStartDate);
            edtEndDate.setText(tripEndDate);
            edtStartKms.setText(tripStartReading + " km");
            edtEndKms.setText(tripEndReading + " km");
            edtStartTime.setText(tripStartTime);
            edtEndTime.setText(tripEndTime);
            edtTotalTripDays.setText(totalDays);
            edtTotalKms.setText(tripKms + " km");
            edtTotalGarageKm.setText(garageKm + " km");
            edtTotalTripTime.setText(totalTime + " hrs");
            edtTripPrice.setText("Rs " + totalTripPrice);
            edtDriverBatha.setText("Rs " + totalDriverBatha);
            edtServiceTax.setText(gstPercent + "%");
            edtGrandTotal.setText("Rs " + Float.valueOf(decimalFormat.format(grandTotal)));
            edtLessAdvance.setText("Rs " + Float.valueOf(decimalFormat.format(advanceAmount)));
        }
    }

    /**
     * Order matters: views are looked up before bindTripData writes into them, and listeners are
     * attached last.
     */
    private void setUp() {
        bindViews();
        bindTripData();
        setClickListeners();
    }

    /**
     * The activity's back button is pointed at this fragment, so its click is handled by this
     * fragment's onClick switch together with the pay and extra-amount texts.
     */
    private void setClickListeners() {
        txtPayBalance.setOnClickListener(this);
        txtExtraAmount.setOnClickListener(this);
        edtStartTime.setOnClickListener(this);
        edtEndTime.setOnClickListener(this);
        ((HomeActivity) getActivity()).backButton.setOnClickListener(this);
    }

    /**
     * Sends a pay_balance request for this trip with the unrounded balanceAmount as a string,
     * which is negative in the extra-amount case (for example -150.0), plus a fixed transaction id
     * and status. It uses request code 19 so onItemSelected can tell the reply apart. Without a
     * network only an alert is shown and nothing is sent.
     */
    private void payBalance() {
        if (ValidationHelper.isNetworkAvailable(getContext())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "pay_balance");
                jsonObject.put("trip_id", tripId);
                jsonObject.put("remain_balance", "" + balanceAmount);
                jsonObject.put("final_bill_transaction_id", "1002");
                jsonObject.put("final_bill_transaction_status", "Success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Whichever callback ServiceClient invokes, success or error, hides this progress
            // indicator first.
            showProgress("Processing your request...", false);
            ServiceClient serviceClient = new ServiceClient();
            serviceClient.sendJsonRequest(getContext(), ApiConfig.serviceUrl, jsonObject, this, 19);
        } else {
            DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
        }
    }

    /**
     * First listener passed to showRatingDialog. It dismisses the dialog and adds HomeFragment
     * from the left without sending any rating.
     */
    View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rateDialog.dismiss();
            addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, getActivity());
        }
    };

    /**
     * Rate listener of the dialog. It looks up the rating bar in rateDialog on each click so it
     * reads the current stars, then sends rate_trip with the rating as a string such as 4.0 under
     * request code 20. The dialog is not dismissed here.
     */
    View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ratingBar = (RatingBar) rateDialog.findViewById(R.id.ratingBarTrip);
            Log.e(logTag, "onClick:>>> Ratings>>>>> " + ratingBar.getRating());

            if (ValidationHelper.isNetworkAvailable(getContext())) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("action", "rate_trip");
                    jsonObject.put("trip_id", tripId);
                    jsonObject.put("rating", "" + ratingBar.getRating());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showProgress("Processing your request...", false);
                ServiceClient serviceClient = new ServiceClient();
                serviceClient.sendJsonRequest(getContext(), ApiConfig.serviceUrl, jsonObject, TripBillingFragment.this, 20);
            } else {
                DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
            }
        }
    };

    /**
     * Resolves every view from rootView, so it must run after onCreateView has inflated the
     * layout; otherwise rootView is null.
     */
    private void bindViews() {
        txtPayBalance = (TextView) rootView.findViewById(R.id.txtPaybalance);
        txtExtraAmount = (TextView) rootView.findViewById(R.id.txtExtraAmount);
        txtBalance = (TextView) rootView.findViewById(R.id.txtBalance);
        edtStartDate = (EditText) rootView.findViewById(R.id.edtStartdate);
        edtEndDate = (EditText) rootView.findViewById(R.id.edtEnddate);
        edtStartKms = (EditText) rootView.findViewById(R.id.edtStartkms);
        edtEndKms = (EditText) rootView.findViewById(R.id.edtEndkms);
        edtStartTime = (EditText) rootView.findViewById(R.id.edtStarttime);
        edtEndTime = (EditText) rootView.findViewById(R.id.edtEndtime);
        edtTotalTripDays = (EditText) rootView.findViewById(R.id.edtTotalTripDays);
        edtTotalKms = (EditText) rootView.findViewById(R.id.edtTotalKms);
        edtTotalGarageKm = (EditText) rootView.findViewById(R.id.edtTotalGarageKm);
        edtTotalTripTime = (EditText) rootView.findViewById(R.id.edtTotalTripTime);
        edtTripPrice = (EditText) rootView.findViewById(R.id.edtTripPrice);
        edtDriverBatha = (EditText) rootView.findViewById(R.id.edtdriverbatha);
        edtServiceTax = (EditText) rootView.findViewById(R.id.edtServicetax);
        edtGrandTotal = (EditText) rootView.findViewById(R.id.edtGrandTotal);
        edtLessAdvance = (EditText) rootView.findViewById(R.id.edtLessAdvance);
        edtBalancePayable = (EditText) rootView.findViewById(R.id.edtBalencePayable);

        edtPackageName = (EditText) rootView.findViewById(R.id.edtPackageName);
        edtBasePrice = (EditText) rootView.findViewById(R.id.edtBaseprice);
        edtConsideredKms = (EditText) rootView.findViewById(R.id.edtConsideredKms);
        edtExtraKmPrice = (EditText) rootView.findViewById(R.id.edtPackageextrakmprice);
        edtExtraHrPrice = (EditText) rootView.findViewById(R.id.edtPackageextrahrprice);
        edtMinKmDay = (EditText) rootView.findViewById(R.id.edtMinkmday);
        edtBorderTax = (EditText) rootView.findViewById(R.id.edtBorderTax);

        labelBasePrice = (TextView) rootView.findViewById(R.id.txtBaseprice);
        labelExtraKmPrice = (TextView) rootView.findViewById(R.id.txtPackageextrakmprice);
        labelExtraHrPrice = (TextView) rootView.findViewById(R.id.txtPackageextrahrprice);
        labelMinKmDay = (TextView) rootView.findViewById(R.id.txtMinkmday);
        labelBorderTax = (TextView) rootView.findViewById(R.id.txtBorderTax);
        labelConsideredKms = (TextView) rootView.findViewById(R.id.txtConsideredKms);
    }

    /**
     * Inflates the billing layout, sets up the activity toolbar for this screen and locks the
     * drawer closed before setUp fills the views. Returns the inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_trip_billing, container,
                false);

        ((HomeActivity) getActivity()).titleView.setText("Trip Billing");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // lock the drawer closed
        HomeActivity.drawerLayout
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Runs after inflation because bindViews reads from rootView.
        setUp();
        return rootView;
    }

    /**
     * Error path for both requests. Whatever the request code, it hides the progress, logs the
     * VolleyError and shows a generic failure toast. No state changes, so the user can tap pay or
     * rate again.
     */
    @Override
    public void onObjectSelected(VolleyError error, int requestCode) {
        hideProgress(getContext());
        Log.e(logTag, "ErrorResponse:>>>>>>>>> " + error);

        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Success path shared by both requests. The progress is hidden first, and a null response is
     * ignored. Each reply must carry status and message strings; otherwise getString throws
     * JSONException, which is printed and nothing else happens. Status 200 moves the flow forward,
     * 400 only shows the message, and any other status does nothing.
     */
    @Override
    public void onItemSelected(String response, int requestCode) {
        try {
            hideProgress(getContext());
            if (response != null) {
                if (requestCode == 19) {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status").trim();
                    String message = jsonObject.getString("message").trim();

                    if (status.equals("200")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                                .show();
                        // Kept in rateDialog so both listeners can dismiss it and read its rating
                        // bar.
                        rateDialog = DialogHelper.showRatingDialog(getActivity(), getString(R.string.rate_trip), homeClickListener, rateClickListener);
                    } else if (status.equals("400")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (requestCode == 20) {
                    Log.e(logTag, "SuccessResponse:>>Request_rateTrip>>>>>> " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status").trim();
                    String message = jsonObject.getString("message").trim();

                    // Status 200 ends the flow at HomeFragment. On 400 only the message is shown,
                    // so the rating dialog remains for another attempt.
                    if (status.equals("200")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        HomeActivity.navigationView.getMenu().getItem(0).setChecked(true);
                        addFragmentFromRight(new HomeFragment(), "HomeFragment", null, getActivity());
                    } else if (status.equals("400")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pay-balance and extra-amount texts start the same payBalance request. bindTripData makes
     * only one of them visible, depending on the sign of the balance.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;

            case R.id.txtPaybalance:
                payBalance();
                break;

            case R.id.txtExtraAmount:
                payBalance();
                break;
        }
    }
}
