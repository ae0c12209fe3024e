/*
 * Lets the user start a trip by entering a nominee name and the starting odometer reading, then
 * sends a start_trip request tagged with api type 16. onCreateView sets up the host toolbar and
 * locks the drawer. setUp then finds the views, reads the trip id from the arguments if there are
 * any, and attaches the listeners. ServiceClient answers through onItemSelected or
 * onObjectSelected, and on status 200 the home screen is added again.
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
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class StartTripFragment extends BaseFragment implements View.OnClickListener, SelectionCallback {

    private View rootView;
    private String TAG = StartTripFragment.class.getSimpleName();
    TextView startTripButton;
    ImageView backButton;
    EditText nomineeNameInput;
    EditText startKmInput;
    /**
     * Stays null when the fragment has no arguments.
     */
    String tripId;

    private void loadTripId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tripId = bundle.getString("trip_id");

        }
    }

    /**
     * findViews must run before setListeners, which uses startTripButton.
     */
    private void setUp() {
        findViews();
        loadTripId();
        setListeners();
    }

    private void setListeners() {
        startTripButton.setOnClickListener(this);
        ((HomeActivity) getActivity()).backButton.setOnClickListener(this);
    }

    /**
     * Fields are checked in order, nominee name first, so only the first blank field is reported
     * and focused; returns "" when both are filled, and whitespace-only text counts as blank.
     */
    private String validateInputs() {
        String msg = "";
        if (TextUtils.isEmpty(nomineeNameInput.getText().toString().trim())) {
            msg = getString(R.string.enternomineename);
            nomineeNameInput.requestFocus();
        } else if (TextUtils.isEmpty(startKmInput.getText().toString().trim())) {
            msg = getString(R.string.enterstartkm);
            startKmInput.requestFocus();
        }
        return msg;
    }

    private void findViews() {

        startTripButton = (TextView) rootView.findViewById(R.id.txtStarttrip);
        backButton = (ImageView) rootView.findViewById(R.id.imgBack);
        nomineeNameInput = (EditText) rootView.findViewById(R.id.edtNomineename);
        startKmInput = (EditText) rootView.findViewById(R.id.edtStartkm);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_start_trip, container, false);
        ((HomeActivity) getActivity()).titleView.setText("Start Trip");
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
     * Any request failure closes the progress from onClick and shows the generic error toast.
     */
    @Override
    public void onObjectSelected(VolleyError error, int apiType) {
        hideProgress(getContext());
        Log.e(TAG, "ErrorResponse:>>>>>>>>> " + error);
        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

    }

    /**
     * The progress is hidden for every reply; after that only api type 16, the request sent from
     * onClick, is handled.
     */
    @Override
    public void onItemSelected(String responseString, int apiType) {

        try {
            hideProgress(getContext());
            if (responseString != null) {

                switch (apiType) {

                    // start trip request
                    case 16:
                        Log.e(TAG, "SuccessResponse:>>Request_startTrip>>>>>> " + responseString);

                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.getString("status").trim();
                        String message = jsonObject.getString("message").trim();
                        // On "200" the message is shown and HomeFragment is added with no
                        // arguments; "400" only shows the message, and any other status does
                        // nothing visible.
                        if (status.equals("200")){
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("trip_id", tripId);
                            addFragmentFromRight(new HomeFragment(), "HomeFragment", null, getActivity());
                        }else if (status.equals("400")){
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.txtStarttrip:
                // A non-empty message from validateInputs means a field is blank and is shown in
                // an alert; the start reading is not compared with any other value here.
                if (validateInputs() != null && !validateInputs().equalsIgnoreCase("")) {
                    DialogHelper.showAlertDialog(getActivity(), validateInputs(),null);
                } else {
                    if (ValidationHelper.isNetworkAvailable(getContext())) {
                        //start trip when everything is validated
                        JSONObject json = new JSONObject();
                        try {
                            // Both inputs are sent trimmed, and the reading goes as text without
                            // parsing, so it reaches the server exactly as typed.
                            json.put("action", "start_trip");
                            json.put("nominee_name", nomineeNameInput.getText().toString().trim());
                            json.put("trip_start_reading", startKmInput.getText().toString().trim());
                            json.put("trip_id", tripId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The progress stays up until one of the callbacks hides it.
                        showProgress("Starting trip...", false);
                        new ServiceClient().sendJsonRequest(getContext(), ApiConfig.serviceUrl, json, StartTripFragment.this,
                                16);

                    } else {
                        DialogHelper.showAlertDialog(getContext(),  getResources().getString(R.string.pls_check_internet),null);
                    }
                }
                break;
            // Reached from the activity's back button, which setListeners points at this fragment.
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
        }
    }

}
