/*
 * Provides a fragment base class with static helpers that swap a fragment into the container view
 * with sliding animations, and one tracked progress dialog. Subclasses call showProgress before
 * work and hideProgress after; each show replaces any dialog still on screen.
 */
package com.torretix.ourtouruser.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torretix.ourtouruser.R;

import java.text.DecimalFormat;

public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;
    /**
     * With several grouping separators, DecimalFormat uses the interval after the last one, so
     * 1234567 formats as "1,234,567".
     */
    protected DecimalFormat numberFormat = new DecimalFormat("##,##,###");

    /**
     * Fragment to show fragment in the container, coming in from right
     */

    public static void addFragmentFromRight(Fragment fragment, String tag, Bundle bundle, android.support.v4.app.FragmentActivity mContext) {
        FragmentTransaction transaction = mContext
                .getSupportFragmentManager().beginTransaction();
        // The pop animations repeat the enter/exit pair, so going back slides the same way as
        // going forward.
        transaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left, R.anim.enter_from_right,
                R.anim.exit_to_left);
        // A null bundle leaves any arguments the fragment already has.
        if (bundle != null)
            fragment.setArguments(bundle);

        transaction.replace(R.id.container, fragment, tag);
        // With a null tag the transaction is not on the back stack, so back does not restore the
        // replaced fragment.
        if (tag != null)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Fragment to show fragment in the container, coming in from left
     */

    public static void addFragmentFromLeft(Fragment fragment, String tag, Bundle bundle, android.support.v4.app.FragmentActivity mContext) {

        FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left,
                R.anim.exit_to_right, R.anim.enter_from_left,
                R.anim.exit_to_right);
        if (bundle != null)
            fragment.setArguments(bundle);
        transaction.replace(R.id.container, fragment, tag);
        if (tag != null)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Fragment to show an indeterminate progress dialog
     */

    public void showProgress(String message, boolean cancellable) {

        try {
            // Dismissing first keeps an old dialog from staying on screen with no reference left
            // to close it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any exception while building or showing the dialog is printed instead of thrown.
            progressDialog = new ProgressDialog(getContext(), R.style.progressDialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancellable);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fragment to hide progress dialog
     */

    public void hideProgress(Context mContext) {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field makes a later hideProgress do nothing.
            progressDialog = null;
        } catch (Exception ex) {
            progressDialog = null;
        }
    }
}
