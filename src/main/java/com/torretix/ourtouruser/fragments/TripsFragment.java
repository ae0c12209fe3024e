/*
 * Lists the signed-in user's trips that are not yet completed and handles the actions offered on
 * each one. When the view is created, it binds views, reads the stored trip count and sends a
 * "my_trips" request with code 11. Both network callbacks route on that code: 11 builds the Trip
 * list and adapter, and 18 handles the result of deleteTrip. A delete result updates the stored
 * trip count and HomeFragment's static layouts, then reports "200" or "400" through the
 * ValueCallback. Item actions either open another fragment with the trip's fields in a Bundle, or
 * start DownloadTask, which saves the trip PDF to external storage, offers an app chooser and
 * posts a notification.
 */
package com.torretix.ourtouruser.fragments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.adapter.TripAdapter2;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.callbacks.ValueCallback;
import com.torretix.ourtouruser.models.Trip;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.FileDownloader;
import com.torretix.ourtouruser.network.ServiceClient;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripsFragment extends BaseFragment implements TripAdapter2.TripAdapterListener, SelectionCallback{

    RecyclerView recyclerView;
    TripAdapter2 adapter;
    ArrayList<Trip> trips;
    LinearLayout editDetailsLayout;
    /**
     * Stored by deleteTrip; no code shown in this fragment reads it.
     */
    int position;
    /**
     * Static so other classes can reach these views; they switch between the empty-state view and
     * the list.
     */
    public static LinearLayout layoutNoItems,layoutItems;
    /**
     * Context supplied by deleteTrip and used later when the delete response arrives, in place of
     * getContext().
     */
    Context context;
    /**
     * Set by deleteTrip and called on every outcome of request 18: success, server error, network
     * error or bad JSON.
     */
    private ValueCallback callback;

    private String tripCountText;
    private int tripCount;

    private String TAG = TripsFragment.class.getSimpleName();

    /**
     * Both storage permissions are checked together before any PDF download and requested with
     * request code 1.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    View rootView;

    public TripsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tab_trip_plans, container, false);
        initialize();
        return rootView;
    }

    private void initialize() {
        trips = new ArrayList<>();
        bindViews();
        // The fetch starts straight from onCreateView, so bindViews must already have set the
        // views the response handler changes.
        fetchTrips();
    }

    private void fetchTrips() {
        // When offline, only an alert is shown and no request is sent, so the progress dialog
        // never appears.
        if (ValidationHelper.isNetworkAvailable(getContext())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "my_trips");
                jsonObject.put("user_id", PrefsHelper.getPreference(getContext(), PrefKeys.userIdKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress dialog shown here is hidden by either onItemSelected or
            // onObjectSelected.
            showProgress("Please wait...", false);
            // Request code 11 tells the shared callbacks that the response belongs to the trip
            // list.
            new ServiceClient().sendJsonRequest(getContext(), ApiConfig.serviceUrl, jsonObject, this, 11);
        } else {
            DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewMyTrips);
        editDetailsLayout = (LinearLayout) rootView.findViewById(R.id.lleditdetails);

        layoutNoItems = (LinearLayout) rootView.findViewById(R.id.layout_no_items);
        layoutItems = (LinearLayout) rootView.findViewById(R.id.layout_items);

        tripCountText = PrefsHelper.getPreference(getContext(), PrefKeys.tripsCountKey);
        // Integer.parseInt throws NumberFormatException unless the stored preference holds a
        // decimal integer.
        tripCount = Integer.parseInt(tripCountText);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case 1:
            {
                // A granted result triggers nothing here; the download starts only when the user
                // taps it again and hasPermissions returns true.
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {

                }
            }
            return;
        }
    }

    /**
     * Saves the callback, context and position before sending, so the response handler for request
     * 18 can use them. If building the JSON fails, no request is sent and the callback is not
     * called.
     */
    public void deleteTrip(Context context, Trip trip, int position, ValueCallback valueCallback) {
        callback = valueCallback;
        this.context = context;
        this.position = position;
        if (ValidationHelper.isNetworkAvailable(this.context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "delete_trip");
                jsonObject.put("trip_id", trip.tripId);
                new ServiceClient().sendJsonRequest(this.context, ApiConfig.serviceUrl, jsonObject, this, 18);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogHelper.showAlertDialog(getContext(), getResources().getString(R.string.pls_check_internet), null);
        }
    }

    /**
     * Handles network errors for both requests. A failed delete reports "400" to its caller and
     * returns without the generic toast.
     */
    @Override
    public void onObjectSelected(VolleyError message, int requestCode) {
        Log.e(TAG, "ErrorResponse:" +message);
        hideProgress(getContext());
        if (requestCode == 18) {
            callback.onValue("400");
            return;
        }
        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Chooses the action by the id of the tapped view. Start and end open their screens with only
     * the fields they need, and edit passes the trip's booking details.
     */
    @Override
    public void onTripPlanAction(Trip trip, View view) {
        if (view.getId() == R.id.txtStartTrip) {
            Bundle bundle;

            bundle = new Bundle();
            bundle.putString("trip_id", trip.tripId);
            addFragmentFromRight(new StartTripFragment(), "StartTripFragment", bundle, getActivity());
        } else if(view.getId() == R.id.txtEditDetails || view.getId() == R.id.txtEditDetailsEnquiry){
            Log.e(TAG, "onItemClick:>>>>>>> "+trip.packageName);
            Bundle bundle = new Bundle();
            bundle.putString("trip_id", trip.tripId);
            bundle.putString("trip_start_date", trip.tripStartDate);
            bundle.putString("trip_end_date", trip.tripEndDate);
            bundle.putString("trip_start_time", trip.tripStartTime);
            bundle.putString("trip_end_time", trip.tripEndTime);
            bundle.putString("typeOfVehicle", trip.typeOfVehicle);
            bundle.putString("package_id", trip.packageId);
            bundle.putString("package_name", trip.packageName);
            bundle.putString("start_location", trip.startLocation);
            bundle.putString("end_location", trip.endLocation);
            bundle.putString("via_location", trip.viaFromTo);
            bundle.putString("approxKms", trip.approxKms);
            bundle.putString("pickup_point", trip.pickupPoint);
            bundle.putString("advance_amount", trip.advanceAmount);
            addFragmentFromRight(new TripEditFragment(), "TripEditFragment", bundle, getActivity());

        } else if (view.getId() == R.id.txtEndTrip) {
            Bundle bundle = new Bundle();
            bundle.putString("trip_id", trip.tripId);
            // The trip's start reading is passed under the key start_km.
            bundle.putString("start_km", trip.tripStartReading);
            addFragmentFromRight(new EndTripFragment(), "EndTripFragment", bundle, getActivity());
        } else if (view.getId() == R.id.txtDownloadPdf) {
            // The three download ids behave the same way. Without both permissions, they are
            // requested with code 1 and nothing is downloaded.
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                // The URL appends user_id and trip_id as query parameters to tripPdfUrl. The file
                // is named "My Trip ", then the start date, a space, the start time and ".pdf".
                new DownloadTask().execute(ApiConfig.tripPdfUrl + "user_id="+PrefsHelper.getPreference(getContext(),PrefKeys.userIdKey)+"&trip_id="+trip.tripId, "My Trip "+ trip.tripStartDate + " " + trip.tripStartTime + ".pdf");
            }
        } else if (view.getId() == R.id.txtDownloadPdf1) {
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                new DownloadTask().execute(ApiConfig.tripPdfUrl + "user_id="+PrefsHelper.getPreference(getContext(),PrefKeys.userIdKey)+"&trip_id="+trip.tripId, "My Trip "+ trip.tripStartDate + " " + trip.tripStartTime + ".pdf");
            }
        } else if (view.getId() == R.id.txtDownloadPdf2) {
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                new DownloadTask().execute(ApiConfig.tripPdfUrl + "user_id="+PrefsHelper.getPreference(getContext(),PrefKeys.userIdKey)+"&trip_id="+trip.tripId, "My Trip "+ trip.tripStartDate + " " + trip.tripStartTime + ".pdf");
            }
        }
    }

    /**
     * params[0] is the URL and params[1] is the file name. The progress dialog opens on the UI
     * thread before the background download and is hidden in onFileReady.
     */
    private class DownloadTask extends AsyncTask<String, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Downloading file. Please wait...", false);
        }

        @Override
        protected File doInBackground(String... params) {
            return downloadToStorage(params);
        }

        @Override
        protected void onPostExecute(File file) {
            onFileReady(file);
        }

        /**
         * A null file means the download or the storage setup failed, so only a toast is shown.
         */
        protected void onFileReady(File file) {
            super.onPostExecute(file);
            hideProgress(getContext());
            if (file == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            } else {
                openDownloadedFile(file);
            }
        }

        /**
         * Saves the download into an "Our Tour" folder at the external storage root. The mkdir
         * result is ignored, so a folder that already exists is reused.
         */
        protected File downloadToStorage(String[] params) {
            String urlToDownload = params[0];
            String fileName = params[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File storageDir = new File(extStorageDirectory, "Our Tour");
            storageDir.mkdir();
            File downloadFile = new File(storageDir, fileName);
            Log.e(TAG, "doInBackground:>>>>>>> " + downloadFile);
            try {
                // A createNewFile failure is only logged; the FileDownloader result still decides
                // the return value.
                downloadFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the file only when FileDownloader reports success, and otherwise null.
            return FileDownloader.downloadFile(urlToDownload, downloadFile) ? downloadFile : null;
        }
    }

    private void openDownloadedFile(File file) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.pdf_icon)
                .setContentTitle(file.getName())
                .setContentText("Download Completed.");
        //open downloaded file code.
        Uri path = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                "com.torretix.ourtouruser.provider", file);
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URI's extension, so a ".pdf" name maps to application/pdf.
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        pdfOpenintent.setType(mimeType);
        pdfOpenintent.setDataAndType(path, mimeType);
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI.
        pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser opens right away, and the notification built below reuses the same intent.
        startActivity(Intent.createChooser(pdfOpenintent, "Open With"));
        try {
            // FLAG_ONE_SHOT lets the notification's PendingIntent be used only once.
            mBuilder.setContentIntent(PendingIntent.getActivity(
                    getContext(), 0, pdfOpenintent, PendingIntent.FLAG_ONE_SHOT));
            mBuilder.setAutoCancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager mNotificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed notification id 0 means each finished download replaces the previous
        // notification.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Returns true below API 23 and when context or permissions is null. Otherwise it returns
     * false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onItemSelected(String message, int requestCode) {
        try {
            // Progress is hidden first so the dialog closes whatever the request code or parse
            // result.
            hideProgress(getContext());
            switch (requestCode) {
                case 11: {
                    if (message != null) {
                        JSONObject json = new JSONObject(message);
                        int status = json.getInt("status");
                        String msg = json.getString("message");
                        switch (status) {
                            case 200:
                                int completedCount = json.getInt("completed_count");
                                int pendingCount = json.getInt("pending_count");

                                // Three outcomes: no trips at all switches HomeFragment to its
                                // no-trips view. Only completed trips shows this fragment's empty
                                // layout. Any pending trips shows and fills the list.
                                if (completedCount == 0 && pendingCount == 0) {
                                    HomeFragment.myTripsLayout.setVisibility(View.GONE);
                                    HomeFragment.noTripsLayout.setVisibility(View.VISIBLE);
                                } else if(pendingCount == 0){
                                    HomeFragment.myTripsLayout.setVisibility(View.VISIBLE);
                                    HomeFragment.noTripsLayout.setVisibility(View.GONE);
                                    layoutNoItems.setVisibility(View.VISIBLE);
                                    layoutItems.setVisibility(View.GONE);
                                }else {
                                    layoutNoItems.setVisibility(View.GONE);
                                    layoutItems.setVisibility(View.VISIBLE);

                                    // Each pending trip is parsed in full, but only some fields go
                                    // into the Trip object.
                                    JSONArray jsonArray = json.getJSONArray("pending_trips");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonChildObject = jsonArray.getJSONObject(i);

                                        String tripId = jsonChildObject.getString("id");
                                        String userId = jsonChildObject.getString("f_user_id");
                                        String tripStartDate = jsonChildObject.getString("trip_start_date");
                                        String tripEndDate = jsonChildObject.getString("trip_end_date");
                                        String tripStartTime = jsonChildObject.getString("trip_start_time");
                                        String tripEndTime = jsonChildObject.getString("trip_end_time");
                                        String typeOfVehicle = jsonChildObject.getString("vehicle_type");
                                        String packageId = jsonChildObject.getString("package");
                                        String startLocation = jsonChildObject.getString("trip_source_location");
                                        String endLocaton = jsonChildObject.getString("trip_destination_location");
                                        String viaFromTo = jsonChildObject.getString("trip_via_from_to");
                                        String pickupPoint = jsonChildObject.getString("trip_pickip_point");
                                        String aproxKms = jsonChildObject.getString("aprox_kms");
                                        String estimatedCost = jsonChildObject.getString("estimated_cost");
                                        String grandTotal = jsonChildObject.getString("grand_total");
                                        String tripCondirmation = jsonChildObject.getString("trip_confirmantion");
                                        String advanceAmount = jsonChildObject.getString("advance_amount");
                                        String nomineeName = jsonChildObject.getString("nominee_name");
                                        String tripStartReading = jsonChildObject.getString("trip_start_reading");
                                        String tripEndReading = jsonChildObject.getString("trip_end_reading");
                                        String totalTripDays = jsonChildObject.getString("total_trip_days");
                                        String totalTripTime = jsonChildObject.getString("total_trip_time");
                                        String totalTripKms = jsonChildObject.getString("total_trip_kms");
                                        String boederTax = jsonChildObject.getString("border_tax");
                                        String tripPrise = jsonChildObject.getString("trip_price");
                                        String serviceTax = jsonChildObject.getString("service_tax");
                                        String driverBatha = jsonChildObject.getString("driver_batha");
                                        String remainBalance = jsonChildObject.getString("remain_balance");
                                        String tripStatus = jsonChildObject.getString("trip_status");
                                        String rating = jsonChildObject.getString("rating");
                                        String createdOn = jsonChildObject.getString("created_on");
                                        String ipdatedOn = jsonChildObject.getString("updated_on");

                                        // The date is split on "-" into year, month and day. A
                                        // month part of "03" gives index 2, "March" in the default
                                        // locale, trimmed to "Mar".
                                        String[] trip_date = tripStartDate.split("-");
                                        String startDay = trip_date[2];
                                        String startMonth = new DateFormatSymbols().getMonths()[Integer.parseInt(trip_date[1]) - 1].substring(0, 3);
                                        String startYear = trip_date[0];

                                        // The time is split on ":", and only the hour and minutes
                                        // are kept for display, such as "10:30".
                                        String[] trip_time = tripStartTime.split(":");
                                        String startHour = trip_time[0];
                                        String startMinutes = trip_time[1];

                                        String packageName = "";

                                        // A trip is added only when its package id matches an
                                        // entry in res_package_name and its status is not
                                        // "Completed". Two matching package entries would add the
                                        // trip twice.
                                        JSONArray packageArray = json.getJSONArray("res_package_name");
                                        for (int k = 0; k < packageArray.length(); k++) {
                                            JSONObject packageObject = packageArray.getJSONObject(k);

                                            if (packageId.equals(packageObject.getString("id"))) {
                                                packageName = packageObject.getString("package_name");

                                                if (!tripStatus.equals("Completed")) {
                                                    trips.add(new Trip(tripId, startDay, startMonth + " " + startYear, startHour + ":" + startMinutes, startLocation, endLocaton, tripStartDate, tripEndDate, tripStartTime, tripEndTime, typeOfVehicle, packageId, packageName, viaFromTo, aproxKms, pickupPoint, tripStartReading, tripCondirmation, advanceAmount));
                                                }
                                            }
                                        }
                                    }

                                    // The trips list is created once in initialize, so each new
                                    // response appends to what is already there before a new
                                    // adapter is set.
                                    adapter = new TripAdapter2(getActivity(), trips, this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    recyclerView.setAdapter(adapter);
                                }

                                break;
                            case 400:
                                // For status 400, the server's message is shown unchanged in an
                                // alert.
                                DialogHelper.showAlertDialog(getContext(), msg, null);

                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 18:
                    if (message != null) {
                        Log.e(TAG, "SuccessResponse:::delete:::::::: " + message);
                        JSONObject json = new JSONObject(message);
                        int status = json.getInt("status");
                        String msg = json.getString("message");
                        switch (status) {
                            case 200:
                                // Recomputes the count from the stored preference, not from the
                                // field. A stored "3" becomes 2 and keeps My Trips visible, while
                                // "1" becomes 0 and shows the no-trips view.
                                tripCount = Integer.parseInt(PrefsHelper.getPreference(context, PrefKeys.tripsCountKey)) - 1;

                                if (tripCount == 0) {
                                    HomeFragment.myTripsLayout.setVisibility(View.GONE);
                                    HomeFragment.noTripsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    HomeFragment.myTripsLayout.setVisibility(View.VISIBLE);
                                    HomeFragment.noTripsLayout.setVisibility(View.GONE);
                                }
                                // The lowered count is saved before the caller is told the delete
                                // succeeded.
                                PrefsHelper.setPreference(context, PrefKeys.tripsCountKey, String.valueOf(tripCount));

                                callback.onValue("200");
                                break;
                            case 400:
                                // The caller hears about the failure before the server message
                                // appears in a dialog.
                                callback.onValue("400");
                                DialogHelper.showAlertDialog(context, msg, null);

                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that cannot be parsed counts as a failed delete for request 18, so the
            // caller is still answered; for any other request, a toast is shown.
            if (requestCode == 18) {
                callback.onValue("400");
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }
}
