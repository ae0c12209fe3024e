/*
 * Fills the inherited trip schedule form with one trip's values for editing. It builds the
 * parent's view first, then sets the activity title and estimateCount, then copies each value from
 * the fragment's argument bundle into the matching field.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torretix.ourtouruser.activities.HomeActivity;

// the schedule form, filled from a planned trip; its estimate updates that trip
public class TripEditFragment extends TripScheduleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((HomeActivity) getActivity()).titleView.setText("Edit Trip");
        estimateCount = 1;

        Bundle bundle = getArguments();
        // Arguments must be set before the view is created, since a null bundle makes this line
        // throw.
        tripId = bundle.getString("trip_id");
        startDateField.setText(bundle.getString("trip_start_date"));
        endDateField.setText(bundle.getString("trip_end_date"));
        startTimeField.setText(bundle.getString("trip_start_time"));
        endTimeField.setText(bundle.getString("trip_end_time"));
        // The label is the name at the id's index in vehicleIds; for example, an id at index 2
        // shows vehicleNames entry 2, while an unknown id gives index -1.
        vehicleTypeField.setText(vehicleNames.get(vehicleIds.indexOf(bundle.getString("typeOfVehicle"))));
        // The tag keeps the raw id beside the shown name, and the package field below does the
        // same.
        vehicleTypeField.setTag(bundle.getString("typeOfVehicle"));
        packageField.setText(bundle.getString("package_name"));
        packageField.setTag(bundle.getString("package_id"));
        sourceField.setText(bundle.getString("start_location"));
        destinationField.setText(bundle.getString("end_location"));
        viaField.setText(bundle.getString("via_location"));
        pickupPointField.setText(bundle.getString("pickup_point"));
        return view;
    }
}
