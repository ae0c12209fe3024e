/*
 * Reads and writes string values in one private SharedPreferences file. Both methods open the same
 * file by name, so a value set through one is what the other returns.
 */
package com.torretix.ourtouruser.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static String getPreference(
            Context context,
            String key
    ) {
        String strconvertedValue = "";
        SharedPreferences pref;
        try
        {
            pref = context
                    .getSharedPreferences(
                            "OurTourUser1_Pref",
                            Context.MODE_PRIVATE
                    );

            // A missing key yields the empty default. If any step throws, for instance because the
            // context is null, the trace is printed and the empty string is returned instead.
            strconvertedValue =
                    pref.getString(
                            key,
                            ""
                    );

        } catch (
                Exception e
        )
        {
            e.printStackTrace();
        }
        return strconvertedValue;
    }

    public static void setPreference(
            Context context,
            String key,
            String value
    ) {
        // A null context makes the call a silent no-op.
        if (null != context)
        {
            try
            {
                SharedPreferences pref =
                        context
                                .getSharedPreferences(
                                        "OurTourUser1_Pref",
                                        Context.MODE_PRIVATE
                                );

                SharedPreferences.Editor editor = pref.edit();

                editor.putString(
                        key,
                        value
                );

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a following getPreference already sees the new value.
                editor.apply();
            } catch (
                    Exception e
                    )
            {
                e.printStackTrace();
            }
        }
    }
}
