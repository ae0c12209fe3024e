/*
 * Static checks for network connectivity and for the format of email addresses and phone numbers.
 * Each returns a boolean and keeps no state.
 */
package com.torretix.ourtouruser.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class ValidationHelper {

    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Because && binds tighter than ||, this is true when Wi-Fi is connected or
            // connecting. It is also true when Wi-Fi is neither and mobile is connected or
            // connecting. If a query throws, such as a null info for a network type the device
            // lacks, false is returned.
            isConnected = ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                    != NetworkInfo.State.CONNECTED) &&
                    (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                            != NetworkInfo.State.CONNECTING))
                    && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    == NetworkInfo.State.CONNECTED)
                    || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    == NetworkInfo.State.CONNECTING))
                    ||
                    (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                            == NetworkInfo.State.CONNECTED)
                            || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                            == NetworkInfo.State.CONNECTING);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return isConnected;
    }

    public static boolean isValidEmail(String email) {
        // Uses the platform email pattern. A null argument throws rather than returning false.
        return android.util.Patterns.EMAIL_ADDRESS
                .matcher(email)
                .matches();
    }

    public static boolean isValidPhone(String phone) {
        // With min and max both 10, only strings of exactly ten characters that also match the
        // platform phone pattern pass. For example, "12345678901" has eleven characters and fails.
        int min = 10;
        int max = 10;
        return (
                (phone.length() >= min) &&
                        (phone.length() <= max) &&
                        Patterns.PHONE.
                                matcher(phone).
                                matches()
        );
    }

}
