/*
 * Loads the user's trips from the service, lists the completed ones, downloads a trip's PDF when
 * it is tapped, and deletes trips on request. onCreateView runs setUpTrips, which binds views and
 * then posts a "my_trips" request tagged with code 12. deleteTrip stores its callback and context
 * and posts a "delete_trip" request tagged 18. Replies are handled in onItemSelected and errors in
 * onObjectSelected, both keyed by that code. Both paths change the static layouts of this fragment
 * and HomeFragment, and deletion also rewrites the trip count kept in preferences.
 */
package com.torretix.ourtouruser.fragments;

import android.Manifest;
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
import com.torretix.ourtouruser.adapter.TripAdapter;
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

public class TripHistoryFragment extends BaseFragment implements TripAdapter.TripItemListener, SelectionCallback{

    View rootView;
    private String logTag = TripHistoryFragment.class.getSimpleName();

    /**
     * Static, so these point at the views of whichever instance last ran bindViews, and code
     * outside this instance can change them.
     */
    public static LinearLayout noItemsLayout;
    public static LinearLayout itemsLayout;

    RecyclerView recyclerView;
    /**
     * Rebuilt on each successful code 12 reply and handed to a new TripAdapter.
     */
    ArrayList<Trip> trips = new ArrayList<>();
    TripAdapter tripAdapter;
    /**
     * Read from preferences in bindViews; Integer.parseInt throws NumberFormatException unless the
     * stored text is an integer.
     */
    private String tripCountText;
    private int tripCount;

    LinearLayout editDetailsLayout;
    /**
     * Set by deleteTrip so the code 18 reply handler can reach the caller's context and callback.
     */
    Context context;
    int position;
    private ValueCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tab_trip_history, container, false);
        // Must run after rootView is assigned, because bindViews looks up every view inside it.
        setUpTrips();
        return rootView;
    }

    /**
     * binds the views and loads the completed trips
     */
    private void setUpTrips() {
        // Views are bound first so the recycler and the empty or list layouts exist before any
        // reply reaches onItemSelected.
        bindViews();
        loadTrips();
    }

    /**
     * Sends {"action":"my_trips","user_id":<stored id>}; code 12 marks the reply for
     * onItemSelected. Without a network it only shows an alert and sends nothing.
     */
    private void loadTrips() {
        if (ValidationHelper.isNetworkAvailable(getContext())) {
            JSONObject object = new JSONObject();
            try {
                object.put("action", "my_trips");
                object.put("user_id", PrefsHelper.getPreference(
                        getContext(), PrefKeys.userIdKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress indicator shown here is hidden at the start of both onItemSelected and
            // onObjectSelected.
            showProgress("Please wait...", false);
            new ServiceClient().sendJsonRequest(getContext(), ApiConfig.serviceUrl,
                    object, this, 12);

        } else {
            DialogHelper.showAlertDialog(getContext(), getResources()
                    .getString(R.string.pls_check_internet), null);
        }
    }

    /**
     * Exposes the downloaded file as a content URI, opens a chooser for it at once, and also posts
     * a notification that reopens it.
     */
    private void showDownloadedFile(File file) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.pdf_icon).setContentTitle(file.getName()).setContentText("Download Completed.");
        // The authority is the app package plus ".provider", which has to match a FileProvider
        // declared for the app or getUriForFile throws IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                "com.torretix.ourtouruser" + ".provider", file);

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the extension of the URI text, so a name ending in ".pdf" maps
        // to "application/pdf".
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path.toString()));
        pdfIntent.setType(mime);
        pdfIntent.setDataAndType(path, mime);
        // The read grant lets the chosen viewer open the content URI; NO_HISTORY keeps that viewer
        // out of the back stack.
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(pdfIntent, "Open With"));

        try {
            // Wraps the same view intent so tapping the notification opens the file again;
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
            PendingIntent intent = PendingIntent.getActivity(getContext(), 0, pdfIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(intent);
            builder.setAutoCancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so each finished download replaces the previous
        // notification.
        mNotificationManager.notify(0, builder.build());
    }


    @Override
    public void onTripClick(Trip trip) {
        // When storage access is missing, this only requests it with code 1; the download is not
        // started, so the user must tap the trip again after granting.
        if (!hasPermissions(getActivity(), permissions)) {
            requestPermissions(
                    permissions, 1);

        } else {
            // Arguments are the URL, with user_id and trip_id appended to tripPdfUrl, and a file
            // name such as "My Trip <start date> <start time>.pdf".
            new PdfDownloadTask().execute(ApiConfig.tripPdfUrl + "user_id=" +
                            PrefsHelper.getPreference(getContext(), PrefKeys.userIdKey)
                            + "&trip_id=" + trip.tripId,
                    "My Trip " + trip.tripStartDate + " " + trip.tripStartTime + ".pdf");
        }

    }

    /**
     * Both storage permissions are checked together and requested together under code 1.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * returns false as soon as one of the permissions is not granted on Android 6.0 and above
     */
    public static boolean hasPermissions(Context context,
                                         String... permissions) {
        // Below Android 6.0, or when context or permissions is null, no check runs and the method
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context != null && permissions != null) {
            for (String permission : permissions) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Inner class, so its UI-thread callbacks can use the fragment's progress helpers and
     * showDownloadedFile. It takes the URL and file name as arguments and returns the saved File,
     * or null when the download fails.
     */
    private class PdfDownloadTask extends AsyncTask<String, String, File> {

        @Override
        protected File doInBackground(String... strings) {
            String targetUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory =
                    Environment.getExternalStorageDirectory().toString();
            // Files go into an "Our Tour" folder at the external storage root. mkdir returns false
            // if the folder already exists, and that result is ignored.
            File folder = new File(extStorageDirectory, "Our Tour");
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            Log.e(logTag, "doInBackground:>>>>>>> " + pdfFile);
            try {
                // Creates an empty file when none exists yet; a failure is only logged, and the
                // download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A false result from FileDownloader becomes null, which onPostExecute reports as an
            // error.
            return FileDownloader.downloadFile(targetUrl, pdfFile) ? pdfFile : null;
        }

        @Override
        protected void onPostExecute(File uri) {
            super.onPostExecute(uri);
            hideProgress(getContext());
            if (uri == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            } else {
                showDownloadedFile(uri);
            }
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            super.onPreExecute();
            showProgress("Downloading file. Please wait...", false);
        }
    }

    private void bindViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewMyTrips);
        // A layout manager is set here and set again when a code 12 reply builds the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        editDetailsLayout = (LinearLayout)rootView.findViewById(R.id.lleditdetails);

        noItemsLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_items);
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.layout_items);

        tripCountText = PrefsHelper.getPreference(getContext(), PrefKeys.tripsCountKey);
        // The parsed count is kept in tripCount, but a successful delete recomputes it from
        // preferences.
        tripCount = Integer.parseInt(tripCountText);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 matches the request made in onTripClick. Only the first result is inspected, and
        // nothing follows from it.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;

        }
    }

    /**
     * Keeps callback, context and position for the code 18 reply, then posts
     * {"action":"delete_trip","trip_id":...}. Without a network it shows an alert and never calls
     * callback.
     */
    public void deleteTrip(Context context, Trip trip, int position,
                           final ValueCallback callback) {
        this.callback = callback;
        this.context = context;
        this.position = position;
        if (ValidationHelper.isNetworkAvailable(this.context)) {
            JSONObject object = new JSONObject();
            try {
                object.put("action", "delete_trip");
                object.put("trip_id", trip.tripId);
                // Sending inside the try means a JSONException from put skips the request, and
                // callback then hears nothing.
                new ServiceClient().sendJsonRequest(this.context, ApiConfig.serviceUrl,
                        object, this, 18);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogHelper.showAlertDialog(getContext(), getResources()
                    .getString(R.string.pls_check_internet), null);
        }
    }

    /**
     * On a failed request, a delete (code 18) reports "400" through the stored callback instead of
     * showing a toast; any other code shows the generic error toast.
     */
    @Override
    public void onObjectSelected(VolleyError errorResponse, int requestCode) {
        Log.e(logTag, "ErrorResponse:" + errorResponse);
        hideProgress(getContext());
        if (requestCode == 18) {
            callback.onValue("400");
            return;
        }
        Toast.makeText(getContext(),
                getResources().getString(R.string.something_went_wrong),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemSelected(String response, int requestCode) {
        // Hidden first so that every outcome below, including JSON errors, clears the progress
        // indicator.
        hideProgress(getContext());
        try {
            if (requestCode == 12) {
                Log.e(logTag, "SuccessResponse:>>>>>>>> " + response.toString());
                if (response != null) {
                    String id = "", user_id = "", source_location = "",
                            destination_location = "", start_date = "", end_date = "",
                            start_time = "", end_time = "", total_duration = "", total_kms = "";
                    String vehicleType = "", package_id = "",
                            packageType = "", trip_status = "", total_cost = "";

                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, which jumps
                    // to the catch at the end.
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 200) {
                        int completed_count = jsonObject.getInt("completed_count");
                        int pending_count = jsonObject.getInt("pending_count");
                        // If both counts are zero, HomeFragment's trip section is hidden. If only
                        // completed_count is zero, that section shows with this tab's empty
                        // layout. Otherwise the completed list is built.
                        if (completed_count == 0 && pending_count == 0) {
                            HomeFragment.myTripsLayout.setVisibility(View.GONE);
                            HomeFragment.noTripsLayout.setVisibility(View.VISIBLE);
                        } else if (completed_count == 0) {
                            HomeFragment.myTripsLayout.setVisibility(View.VISIBLE);
                            HomeFragment.noTripsLayout.setVisibility(View.GONE);
                            noItemsLayout.setVisibility(View.VISIBLE);
                            itemsLayout.setVisibility(View.GONE);

                        } else {
                            noItemsLayout.setVisibility(View.GONE);
                            itemsLayout.setVisibility(View.VISIBLE);
                            JSONArray completed_trips = jsonObject.getJSONArray("completed_trips");
                            // Cleared before refilling so a repeated load does not duplicate
                            // entries.
                            trips.clear();
                            for (int i = 0; i < completed_trips.length(); i++) {
                                JSONObject completedObject = completed_trips.getJSONObject(i);
                                id = completedObject.getString("id");
                                user_id = completedObject.getString("f_user_id");
                                start_date = completedObject.getString("trip_start_date");
                                end_date = completedObject.getString("trip_end_date");
                                start_time = completedObject.getString("trip_start_time");
                                end_time = completedObject.getString("trip_end_time");
                                vehicleType = completedObject.getString("vehicle_type");
                                package_id = completedObject.getString("package");
                                source_location = completedObject.getString("trip_source_location");
                                destination_location = completedObject.getString("trip_destination_location");
                                String tripVia = completedObject.getString("trip_via_from_to");
                                String tripPickup = completedObject.getString("trip_pickip_point");
                                total_kms = completedObject.getString("aprox_kms");
                                String estimatedCost = completedObject.getString("estimated_cost");
                                total_cost = completedObject.getString("grand_total");
                                String confirmation = completedObject.getString("trip_confirmantion");
                                String advance_amount = completedObject.getString("advance_amount");
                                String nominee_name = completedObject.getString("nominee_name");
                                String trip_start_reading = completedObject.getString("trip_start_reading");
                                String trip_end_reading = completedObject.getString("trip_end_reading");
                                String total_trip_days = completedObject.getString("total_trip_days");
                                total_duration = completedObject.getString("total_trip_time");
                                String total_trip_kms = completedObject.getString("total_trip_kms");
                                String border_tax = completedObject.getString("border_tax");
                                String trip_price = completedObject.getString("trip_price");
                                String service_tax = completedObject.getString("service_tax");
                                String driver_batha = completedObject.getString("driver_batha");
                                String remain_balance = completedObject.getString("remain_balance");
                                trip_status = completedObject.getString("trip_status");
                                String rating = completedObject.getString("rating");
                                String created_on = completedObject.getString("created_on");
                                String updated_on = completedObject.getString("updated_on");

                                String date = "", month = "";
                                // Expects "year-month-day". A month part of "03" gives index 2, so
                                // the label uses the first three letters of the third month name
                                // in the default locale, e.g. "Mar".
                                String[] dateStr = start_date.split("-");
                                date = dateStr[2];
                                month = new DateFormatSymbols().getMonths()[
                                        Integer.parseInt(dateStr[1]) - 1].substring(0, 3);
                                // A start time such as "09:30:00" is shown as "09:30" from its
                                // first two parts.
                                String[] time = start_time.split(":");

                                // The package table is read from the top-level reply on every
                                // trip. A trip is added only when its package id matches an entry
                                // and its status is exactly "Completed", so a trip with no
                                // matching package is left out.
                                JSONArray res_package_name = jsonObject.getJSONArray("res_package_name");
                                for (int j = 0; j < res_package_name.length(); j++) {
                                    JSONObject packageObject = res_package_name.getJSONObject(j);
                                    String package_id_decode = packageObject.getString("id");
                                    if (package_id.equals(package_id_decode)) {
                                        packageType = packageObject.getString("package_name");
                                        if (trip_status.equals("Completed")) {
                                            trips.add(new Trip(id, date, month + " " + dateStr[0], time[0] + ":" + time[1],
                                                    source_location, destination_location, start_date, end_date,
                                                    start_time, end_time, vehicleType, package_id, packageType, tripVia,
                                                    total_kms, tripPickup, trip_start_reading, confirmation, advance_amount));
                                        }

                                    }
                                }
                            }

                            // A new adapter is made on each load, with this fragment as its
                            // listener, so taps arrive at onTripClick.
                            tripAdapter = new TripAdapter(getActivity(), trips, this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(tripAdapter);
                        }
                    } else if (status == 400) {
                        // A 400 status shows the server's message; any other status changes
                        // nothing.
                        DialogHelper.showAlertDialog(getContext(), message, null);
                    }
                }
            } else if (requestCode == 18 && response != null) {
                Log.e(logTag, "SuccessResponse:::delete:::::::: " + response);
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 200) {
                    // Recomputed from the stored count rather than the field: a stored "3" becomes
                    // 2, and a stored "1" becomes 0, which hides HomeFragment's trip section.
                    tripCount = Integer.parseInt(PrefsHelper.getPreference(context, PrefKeys.tripsCountKey)) - 1;
                    if (tripCount == 0) {
                        HomeFragment.myTripsLayout.setVisibility(View.GONE);
                        HomeFragment.noTripsLayout.setVisibility(View.VISIBLE);
                    } else {
                        HomeFragment.myTripsLayout.setVisibility(View.VISIBLE);
                        HomeFragment.noTripsLayout.setVisibility(View.GONE);
                    }
                    // The decremented count is saved so the next bindViews and delete start from
                    // it.
                    PrefsHelper.setPreference(context,
                            PrefKeys.tripsCountKey, String.valueOf(tripCount));

                    // "200" tells the caller the delete succeeded; "400" below reports a rejected
                    // delete.
                    callback.onValue("200");
                } else if (status == 400) {
                    callback.onValue("400");
                    DialogHelper.showAlertDialog(context, message, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed delete reply still reports "400" to the caller; a malformed trips reply
            // shows the generic error toast.
            if (requestCode == 18) {
                callback.onValue("400");
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }
}
