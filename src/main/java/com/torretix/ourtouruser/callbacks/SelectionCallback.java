package com.torretix.ourtouruser.callbacks;

import com.a.a.s;

public interface SelectionCallback {

    void onItemSelected(
            String id,
            int position
    );

    void onObjectSelected(
            s error,
            int position
    );

}
