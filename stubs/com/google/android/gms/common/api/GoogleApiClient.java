// Stand-in for Play services' GoogleApiClient (not served here; talks to no Google server): only the members the trip screens call.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiClient {

    // An activity auto-manages one client at a time, until stopAutoManage lets it go.
    private static final Map<FragmentActivity, GoogleApiClient> managed = new WeakHashMap<>();

    // Never called here: with no server to reach, no connection fails.
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public void stopAutoManage(FragmentActivity activity) {
        managed.remove(activity);
    }

    public void disconnect() {
    }

    public static final class Builder {
        private FragmentActivity activity;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.activity = activity;
            return this;
        }

        /**
         * Needs no addApi call here; Play services' build throws when no API was added.
         */
        public GoogleApiClient build() {
            if (activity != null && managed.containsKey(activity)) {
                throw new IllegalStateException("This activity already auto-manages a client");
            }
            GoogleApiClient client = new GoogleApiClient();
            if (activity != null) {
                managed.put(activity, client);
            }
            return client;
        }
    }
}
