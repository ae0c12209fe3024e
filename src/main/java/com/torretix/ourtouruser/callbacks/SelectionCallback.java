/*
 * Reports a selection at a list position, either as an id string or as a Volley request error.
 */
package com.torretix.ourtouruser.callbacks;

import com.android.volley.VolleyError;

public interface SelectionCallback {

    void onItemSelected(
            String id,
            int position
    );

    void onObjectSelected(
            VolleyError error,
            int position
    );

}
