/*
 * Shows a splash layout for two seconds, then opens the login screen when the stored user id is
 * empty, or the home screen otherwise.
 */
package com.torretix.ourtouruser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;

public class SplashActivity extends BaseActivity {

    /**
     * Kept as a field so onDestroy can cancel the pending delayed launch.
     */
    private Handler handler = new Handler();

    private void openNextScreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefsHelper.getPreference(SplashActivity.this, PrefKeys.userIdKey).
                        equals("")) {
                    startActivityAnimated(new Intent(SplashActivity.this, LoginActivity.class), true);
                } else {
                    startActivityAnimated(new Intent(SplashActivity.this, HomeActivity.class), true);
                }
            }
        }, 2000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        openNextScreen();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so leaving the screen early
        // does not open the next screen afterward.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
