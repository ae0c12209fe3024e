/*
 * Shows a list of trip records as rows, each with its date, month-year, time and start and end
 * locations, inside the history screen. getItemCount also switches the fragment's static empty and
 * list layouts, so the screen follows the list size each time a count is asked for. Tapping a row
 * stores its index in selectedPosition and rebinds every row, and bindTrip then decides whether
 * that row's action panel shows. The delete icon asks TripHistoryFragment.deleteTrip to remove the
 * trip and, on a "200" reply, drops it from the shared list and notifies the view. The PDF text
 * hands the trip to the TripItemListener.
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
import com.torretix.ourtouruser.fragments.TripHistoryFragment;
import com.torretix.ourtouruser.models.Trip;

import java.util.ArrayList;

public class TripAdapter extends RecyclerView.Adapter {

    /**
     * Receives taps on a row's PDF text; set once in the constructor and passed to every holder on
     * each bind.
     */
    private TripItemListener listener;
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

    public TripAdapter(Context context, ArrayList<Trip> trips, TripItemListener listener) {
        this.context = context;
        this.trips = trips;
        this.listener = listener;
    }

    /**
     * Removes by object, through the list's equals, then notifies with the row's index. Rebinding
     * the range from position onward refreshes the index each later row captured in its listeners;
     * for example, deleting row 1 of 4 leaves 3 trips, and the rows that were at 2 and 3 are
     * rebound at 1 and 2.
     */
    private void removeTrip(Trip trip, int position) {
        trips.remove(trip);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, trips.size());
    }

    /**
     * Besides returning the count, this toggles static layouts on TripHistoryFragment, so those
     * fields must be set before the RecyclerView first asks for a count.
     */
    @Override
    public int getItemCount() {

        if(trips.size() == 0){
            TripHistoryFragment.noItemsLayout.setVisibility(View.VISIBLE);
            TripHistoryFragment.itemsLayout.setVisibility(View.GONE);
        } else{
            TripHistoryFragment.noItemsLayout.setVisibility(View.GONE);
            TripHistoryFragment.itemsLayout.setVisibility(View.VISIBLE);
        }
        return trips.size();
    }

    /**
     * Inflates one layout for every row; viewType is not used.
     */
    public TripViewHolder createTripHolder(ViewGroup parent, int viewType) {
        View detailView =
                LayoutInflater.from(this.context).inflate(
                        R.layout.items_trip_history, parent, false);
        return new TripViewHolder(detailView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates TripViewHolder instances.
        this.bindTrip((TripViewHolder) holder, position);
    }

    public void bindTrip(final TripViewHolder holder, final int position) {

        final Trip trip = trips.get(position);

        // Binding on each call replaces the PDF listener, so a recycled holder does not keep the
        // previous trip.
        holder.bind(trip, listener);

        // Tapping a row selects it and rebinds the whole list
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 selectedPosition= position;
                notifyDataSetChanged();
            }
        });
        // The first bind of the selected row keeps its actions hidden
        if(selectedPosition==position)
        {
            if(toggleCount == 0){
                holder.editDetailsLayout.setVisibility(View.GONE);
                toggleCount ++;
            } else{
                holder.editDetailsLayout.setVisibility(View.VISIBLE);
                toggleCount ++;
            }

            }
        else {
            holder.editDetailsLayout.setVisibility(View.GONE);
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
                new TripHistoryFragment().deleteTrip(context,trip,position, new ValueCallback() {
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
        return createTripHolder(parent,viewType);
    }

    public class TripViewHolder extends RecyclerView.ViewHolder {

        LinearLayout editDetailsLayout;
        TextView dateText,monthYearText,timeText,startLocationText,endLocationText,downloadPdfText;
        ImageView deleteImage;

        /**
         * Looks up the row's views once, so each bind only sets text, visibility and listeners.
         */
        public TripViewHolder(View itemView) {
            super(itemView);

            editDetailsLayout = (LinearLayout) itemView.findViewById(R.id.lleditdetails);

            dateText = (TextView) itemView.findViewById(R.id.txtDate);
            monthYearText = (TextView) itemView.findViewById(R.id.txtMonthyear);
            timeText = (TextView) itemView.findViewById(R.id.txtTime);

            startLocationText = (TextView) itemView.findViewById(R.id.txtStartLocation);
            endLocationText = (TextView) itemView.findViewById(R.id.txtEndLocation);

            downloadPdfText = (TextView) itemView.findViewById(R.id.txtDownloadPdf);
            deleteImage = (ImageView) itemView.findViewById(R.id.imgDelete);

        }

        public void bind(final Trip trip, final TripItemListener listener){
            downloadPdfText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTripClick(trip);
                }
            });
        }

    }

    public interface TripItemListener{
        public void onTripClick(Trip trip);
    }
}
