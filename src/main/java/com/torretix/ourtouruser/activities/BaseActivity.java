/*
 * Shared base for the app's activities: it starts other activities with a forward or reverse slide
 * animation, optionally finishing the current one, and keeps at most one spinner progress dialog
 * showing through a showProgress/hideProgress pair that shares the progressDialog field. On API 21
 * and later, onCreate also colors the status bar.
 */
package com.torretix.ourtouruser.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.torretix.ourtouruser.R;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    public String strings[] = new String[139];

    public void startActivityAnimated(Intent intent, boolean finishCurrentActivity) {

        startActivity(intent);
        // The override is called right after startActivity so that it applies to this transition.
        overridePendingTransition(R.anim.enter_from_right,
                R.anim.exit_to_left);

        if (finishCurrentActivity) {
            finish();
        }
    }

    public void startActivityReverseAnimated(Intent intent,
                                             boolean finishCurrentActivity) {

        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left,
                R.anim.exit_to_right);

        if (finishCurrentActivity) {
            finish();
        }
    }

    public void showProgress(String message, boolean isCancelable) {
        try {
            // A dialog that is already showing is kept, so a second call does not change its
            // message or cancelability.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog
                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(isCancelable);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field lets the next showProgress build a new dialog.
            progressDialog = null;
        } catch (Exception e) {
            progressDialog = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor only exists from API 21, so older devices keep the theme's status bar
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getBaseContext(), R.color.app_color_lite));
        }
    }
}
