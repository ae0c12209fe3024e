/*
 * Builds and shows small custom dialogs: an alert, a yes/no question, a forgot-password form, a
 * list picker, a fare list and a rating prompt. Every method follows the same steps. It makes a
 * titleless Dialog in the AlertDialogCustom style, inflates a layout, wires the buttons to the
 * caller's listeners, sets the content and sizes the window to 90% of the screen width. Nothing is
 * kept between calls; each call creates and shows a new dialog. The forgot-password and rating
 * methods return their dialog so the caller can close it later.
 */
package com.torretix.ourtouruser.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torretix.ourtouruser.R;

import java.util.ArrayList;

public class DialogHelper {

    /**
     * Returns the dialog still open. The submit button only forwards the click, so the caller must
     * dismiss the dialog when done.
     */
    public static Dialog showForgotPasswordDialog(Context context, final View.OnClickListener listener) {
        final Dialog alertDialog = new Dialog(
                context,
                R.style.AlertDialogCustom
        );
        // Android requires window features to be requested before content is added, so this call
        // must come before setContentView.
        alertDialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );


        View view = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog_forgotpassword,
                null
        );
        TextView submit = (TextView) view.findViewById(
                R.id.txtForgotsubmit
        );

        // The style resource is also used as the window's animation resource.
        alertDialog
                .getWindow()
                .getAttributes().windowAnimations = R.style.AlertDialogCustom;

        // A copy of the window's attributes. Only its height, WRAP_CONTENT, is later passed to
        // setLayout.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(
                alertDialog
                        .getWindow()
                        .getAttributes()
        );

        wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        // Forwards the click without dismissing; a null listener makes submit do nothing.
        submit.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onClick(view);
                        }

                    }
                }
        );


        alertDialog.setContentView(view);
        // The user may close this dialog with back or an outside tap, and no listener is called
        // when that happens.
        alertDialog.setCancelable(true);
        // Width is truncated to whole pixels: a 720 px wide display gives 648.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.30);

        // Must run after setContentView, or the window size may be reset.
        alertDialog.getWindow().setLayout(
                width,
                wmlp.height
        );


        alertDialog.show();

        return alertDialog;

    }

    /**
     * A one-button message dialog that can only be closed through OK.
     */
    public static void showAlertDialog(
            Context context,
            String msg,
            final View.OnClickListener listener
    ) {
        final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.alert_dialog,
                        null
                );
        TextView ok = (TextView) view.findViewById(R.id.txtOk);
        TextView message = (TextView) view.findViewById(R.id.txtMessage);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(
                alertDialog.getWindow()
                        .getAttributes()
        );

        wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        message.setText(msg);
        ok.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the listener runs, so the listener can
                        // open another dialog without the two overlapping. A null listener only
                        // closes the dialog.
                        alertDialog.dismiss();
                        if (listener != null) {
                            listener.onClick(view);
                        }

                    }
                }
        );
        alertDialog.setContentView(view);
        // Not cancelable, so the OK button is the only way out and the listener always runs on
        // close.
        alertDialog.setCancelable(false);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.30);

        alertDialog.getWindow().setLayout(
                width,
                wmlp.height
        );


        alertDialog.show();
    }


    /**
     * A message with yes and no buttons. Either button dismisses the dialog, then calls its own
     * listener if that listener is not null.
     */
    public static void showTwoButtonDialog(
            Context context,
            String msg,
            final View.OnClickListener listenerYes,
            final View.OnClickListener listenerNo
    ) {
        final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.alert_two_button,
                        null
                );
        TextView yes = (TextView) view.findViewById(R.id.txtYes);
        TextView no = (TextView) view.findViewById(R.id.txtNo);
        TextView message = (TextView) view.findViewById(R.id.txtMessage);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(
                alertDialog.getWindow()
                        .getAttributes()
        );

        wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        message.setText(msg);
        no.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        if (listenerNo != null) {
                            listenerNo.onClick(view);
                        }

                    }
                }
        );
        yes.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        if (listenerYes != null) {
                            listenerYes.onClick(view);
                        }

                    }
                }
        );
        alertDialog.setContentView(view);
        // Not cancelable, so the dialog ends only through one of its two buttons.
        alertDialog.setCancelable(false);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.30);

        alertDialog.getWindow().setLayout(
                width,
                wmlp.height
        );


        alertDialog.show();
    }


    /**
     * A list picker. The labels in modelStringList are shown, and the tapped row's label goes into
     * target's text while the matching entry of modelIntList goes into its tag.
     */
    public static void showVehicleTypeDialog(
            Context context,
            String title,
            final ArrayList<String> modelStringList,
            final ArrayList<String> modelIntList,
            final EditText target
    ) {
        final Dialog alertDialog = new Dialog(
                context,
                R.style.AlertDialogCustom
        );
        alertDialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.alert_dialog_vehicletype,
                        null
                );
        alertDialog.getWindow()
                .getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(
                alertDialog.getWindow()
                        .getAttributes()
        );

        wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        // Rows are built from modelStringList only, so the row position also indexes modelIntList.
        // That list must be at least as long, or the get call throws.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_list_item_1,
                modelStringList
        );
        ListView listView = (ListView) view.findViewById(R.id.lv_vehiclemodel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(
                            AdapterView<?> adapterView,
                            View view,
                            int position,
                            long l
                    ) {
                        target.setText(modelStringList.get(position) + "");
                        // The tag holds the String from modelIntList, not a parsed number, so
                        // callers reading the tag get a String.
                        target.setTag(
                                modelIntList.get(position)
                        );
                        // Dismissed after both target updates, so the chosen value is already in
                        // place when the dialog closes.
                        alertDialog.dismiss();
                    }
                }
        );
        alertDialog.setContentView(view);
        // Cancelable, so closing without a tap leaves target's text and tag unchanged.
        alertDialog.setCancelable(true);
        int width = (int) (context.getResources()
                .getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources()
                .getDisplayMetrics().heightPixels * 0.30);

        alertDialog.getWindow().setLayout(
                width,
                wmlp.height
        );


        alertDialog.show();

    }

    /**
     * Shows each string in list as one row, with an OK button that dismisses the dialog and then
     * calls the listener.
     */
    public static void showFareDetailsDialog(
            Context context,
            ArrayList<String> list,
            final View.OnClickListener listener
    ) {
        final Dialog alertDialog = new Dialog(
                context,
                R.style.AlertDialogCustom
        );
        alertDialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.alert_dialog_fare_details,
                        null
                );
        TextView ok = (TextView) view.findViewById(R.id.txtOk);
        alertDialog.getWindow()
                .getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(
                alertDialog.getWindow()
                        .getAttributes()
        );

        wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // An empty list shows no rows, but OK still works.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_list_item_1,
                list
        );
        ListView listView = (ListView) view.findViewById(R.id.lv_farelist);
        listView.setAdapter(adapter);
        ok.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                }
        );
        alertDialog.setContentView(view);
        // Closing with back or an outside tap skips the listener, which runs only when OK is
        // tapped.
        alertDialog.setCancelable(true);
        int width = (int) (context.getResources()
                .getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources()
                .getDisplayMetrics().heightPixels * 0.30);

        alertDialog.getWindow().setLayout(
                width,
                wmlp.height
        );


        alertDialog.show();

    }

    /**
     * Returns the open rating dialog. Rate and close each dismiss it first and then call their own
     * listener if it is not null.
     */
    public static Dialog showRatingDialog(
            Context context,
            String msg,
            final View.OnClickListener closeListener,
            final View.OnClickListener rateListener
    ) {
        final Dialog ratingDialog = new Dialog(
                context,
                R.style.AlertDialogCustom
        );
        ratingDialog
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.alert_dialog_ratings,
                        null
                );
        TextView close = (TextView) view.findViewById(R.id.txtClose);
        TextView rate = (TextView) view.findViewById(R.id.txtRate);

        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(
                ratingDialog.getWindow()
                        .getAttributes()
        );

        wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The rating value is not read here. The rate listener receives only the clicked button
        // view.
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBarTrip);
        rate.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        ratingDialog.dismiss();
                        if (rateListener != null) {
                            rateListener.onClick(view);
                        }

                    }
                }
        );
        close.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        ratingDialog.dismiss();
                        if (closeListener != null) {
                            closeListener.onClick(view);
                        }

                    }
                }
        );
        ratingDialog.setContentView(view);
        // Not cancelable, so every close passes through the rate or close listener.
        ratingDialog.setCancelable(false);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.30);

        // Unlike the other dialogs, the height here is 30% of the screen height rather than
        // wrap-content: a 1920 px tall display gives 576 px.
        ratingDialog.getWindow().setLayout(
                width,
                height
        );


        ratingDialog.show();
        return ratingDialog;

    }


}
