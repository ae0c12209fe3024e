/*
 * Shows planned trips as rows in the trips screen, and for the tapped row opens one of three
 * action panels chosen by the trip's type and start reading. getItemCount switches TripsFragment's
 * static empty and list layouts as a side effect of each count. Tapping a row records its index
 * and rebinds every row; bindTripPlan then picks the panel and sets the delete icon's visibility.
 * Each action text forwards the trip and the tapped view to one TripAdapterListener method, and
 * deletion goes through TripsFragment.deleteTrip, removing the row only on a "200" reply.
 */
package com.torretix.ourtouruser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.callbacks.ValueCallback;
import com.torretix.ourtouruser.fragments.TripsFragment;
import com.torretix.ourtouruser.models.Trip;

import java.util.ArrayList;

public class TripAdapter2 extends RecyclerView.Adapter {

    /**
     * Receives every action tap from every row through a single method.
     */
    private TripAdapterListener listener;
    Context context;
    ArrayList<Trip> trips;
    /**
     * Index of the last tapped row, or -1 while no row has been tapped.
     */
    int selectedPosition = -1;
    /**
     * Rises by one on every bind, whichever branch runs, and is never reset.
     */
    int toggleCount = 0;

    public TripAdapter2(Context context, ArrayList<Trip> trips, TripAdapterListener listener) {
        this.context = context;
        this.trips = trips;
        this.listener = listener;
    }

    /**
     * Removes by object, through the list's equals, then notifies. Rebinding from position onward
     * refreshes the index captured by each later row's click listeners; deleting row 0 of 3 leaves
     * 2 trips, and the rows that were at 1 and 2 are rebound at 0 and 1.
     */
    private void removeTrip(Trip trip, int position) {
        trips.remove(trip);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, trips.size());
    }

    /**
     * Besides returning the count, this toggles static layouts on TripsFragment, so those fields
     * must be set before the RecyclerView first asks for a count.
     */
    @Override
    public int getItemCount() {

        if(trips.size() == 0){

            TripsFragment.layoutNoItems.setVisibility(View.VISIBLE);
            TripsFragment.layoutItems.setVisibility(View.GONE);

        } else{
            TripsFragment.layoutNoItems.setVisibility(View.GONE);
            TripsFragment.layoutItems.setVisibility(View.VISIBLE);
        }
        return trips.size();
    }

    /**
     * Inflates one layout for every row; viewType is not used.
     */
    public TripPlanViewHolder createTripPlanHolder(ViewGroup parent, int viewType) {
        View detailView =
                LayoutInflater.from(this.context).inflate(
                        R.layout.items_trip_plans, parent, false);
        return new TripPlanViewHolder(detailView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates TripPlanViewHolder instances.
        this.bindTripPlan((TripPlanViewHolder) holder, position);
    }

    public void bindTripPlan(final TripPlanViewHolder holder, final int position) {

        final Trip trip = trips.get(position);

        // Binding on each call replaces all seven action listeners, so a recycled holder acts on
        // the current trip.
        holder.bind(trip, listener);

        // Tapping a row selects it and rebinds the whole list
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition= position;
                notifyDataSetChanged();

            }
        });



        // tripStartReading must be non-null, as equals is called on it. A reading of "0" keeps
        // delete visible; any other value, such as "1500", hides it.
        if(!trip.tripStartReading.equals("0")){

            holder.deleteImage.setVisibility(View.GONE);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
        }


        // The first bind of the selected row keeps its actions hidden
        if(selectedPosition==position)
        {
            if(toggleCount == 0){

                holder.editLayout.setVisibility(View.GONE);
                holder.editLayout1.setVisibility(View.GONE);
                holder.enquiryLayout.setVisibility(View.GONE);
                toggleCount ++;
            } else {

                // Enquiry is tested first, so an enquiry with a reading of "0" shows the enquiry
                // panel and not the edit panel. tripType must be non-null for this call.
                if(trip.tripType.equals("Enquiry")){

                    holder.enquiryLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                    holder.editLayout1.setVisibility(View.GONE);

                } else if(trip.tripStartReading.equals("0")){

                    // A non-enquiry trip with reading "0" gets editLayout; one with any other
                    // reading falls to the next branch and gets editLayout1.
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.enquiryLayout.setVisibility(View.GONE);
                    holder.editLayout1.setVisibility(View.GONE);

                } else if(!trip.tripStartReading.equals("0")){

                    holder.editLayout1.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                    holder.enquiryLayout.setVisibility(View.GONE);
                    // Hides delete again here, although the earlier reading check already did so
                    // for this case.
                    holder.deleteImage.setVisibility(View.GONE);

                }



                toggleCount ++;

            }
        }
        else {

            // Rows other than the selected one always close all three panels, so only one row
            // shows actions after a tap.
            holder.editLayout.setVisibility(View.GONE);
            holder.editLayout1.setVisibility(View.GONE);
            holder.enquiryLayout.setVisibility(View.GONE);
            toggleCount ++;
        }


        holder.dateText.setText(trip.date);
        holder.monthYearText.setText(trip.monthYear);
        holder.timeText.setText(trip.time);
        holder.startLocationText.setText(trip.startLocation);
        holder.endLocationText.setText(trip.endLocation);

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reply arrives as a status string: "200" removes the row, "400" shows a
                // toast, and any other value leaves the row in place.
                new TripsFragment().deleteTrip(context,trip,position, new ValueCallback() {
                    @Override
                    public void onValue(String value) {
                        if(value.equals("200")){

                            removeTrip(trip,position);

                        } else if(value.equals("400")) {

                            Toast.makeText(context,"Some error occurred while deleting...",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTripPlanHolder(parent,viewType);
    }

    public class TripPlanViewHolder extends RecyclerView.ViewHolder {

        LinearLayout editLayout, editLayout1,enquiryLayout;
        TextView dateText,monthYearText,timeText, startLocationText, endLocationText, startTripText, editDetailsText, endTripText, editDetailsEnquiryText,
                downloadPdfText,downloadPdfText1,downloadPdfText2;
        ImageView deleteImage;

        /**
         * Looks up every panel, text and icon once, so each bind only sets text, visibility and
         * listeners.
         */
        public TripPlanViewHolder(View itemView) {
            super(itemView);

            editLayout = (LinearLayout) itemView.findViewById(R.id.lleditdetails);
            editLayout1 = (LinearLayout) itemView.findViewById(R.id.lleditdetails1);
            enquiryLayout = (LinearLayout) itemView.findViewById(R.id.lleditdetailEnquiry);
            dateText = (TextView) itemView.findViewById(R.id.txtDate);
            monthYearText = (TextView) itemView.findViewById(R.id.txtMonthyear);
            timeText = (TextView) itemView.findViewById(R.id.txtTime);
            startLocationText = (TextView) itemView.findViewById(R.id.txtStartLocation);
            endLocationText = (TextView) itemView.findViewById(R.id.txtEndLocation);
            startTripText = (TextView) itemView.findViewById(R.id.txtStartTrip);
            editDetailsText = (TextView) itemView.findViewById(R.id.txtEditDetails);
            endTripText = (TextView) itemView.findViewById(R.id.txtEndTrip);
            editDetailsEnquiryText = (TextView) itemView.findViewById(R.id.txtEditDetailsEnquiry);
            deleteImage = (ImageView) itemView.findViewById(R.id.imgDelete);
            downloadPdfText = (TextView) itemView.findViewById(R.id.txtDownloadPdf);
            downloadPdfText1 = (TextView) itemView.findViewById(R.id.txtDownloadPdf1);
            downloadPdfText2 = (TextView) itemView.findViewById(R.id.txtDownloadPdf2);

        }

        /**
         * All seven texts call the same listener method with the tapped view, so the listener must
         * tell the actions apart from that view.
         */
        public void bind(final Trip trip, final TripAdapterListener listener){

            startTripText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

            editDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

            endTripText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

            editDetailsEnquiryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

            downloadPdfText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

            downloadPdfText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

            downloadPdfText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripPlanAction(trip, v);
                }
            });

        }

    }

    /**
     * Implemented by the screen that owns the list; view is the text that was tapped, and trip is
     * the row's record.
     */
    public interface TripAdapterListener{
        public void onTripPlanAction(Trip trip, View view);
    }
}
