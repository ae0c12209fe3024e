/*
 * Sends HTTP requests with Volley and reports each result back through a SelectionCallback,
 * tagging it with the caller's callbackId so one callback can serve several requests. Both send
 * methods share one RequestQueue that is built on first use, and each enqueues its request with
 * its own timeout policy. On success the response reaches onItemSelected as a String; on failure
 * the VolleyError reaches onObjectSelected.
 */
package com.torretix.ourtouruser.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.torretix.ourtouruser.callbacks.SelectionCallback;

import java.util.Map;

import org.json.JSONObject;

public class ServiceClient {
    /**
     * Each send method overwrites this with the id of the most recent request.
     */
    private int lastCallbackId;
    /**
     * Created lazily from the Context passed to whichever send method runs first, then reused for
     * every later request of this instance.
     */
    private RequestQueue requestQueue;

    public void sendRequest(Context context, final String url, final Map<String, String> params, final SelectionCallback callback, final int callbackId) {
        this.lastCallbackId = callbackId;
        StringRequest stringRequestObject = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response is", response);
                // The callbackId captured by this request is passed on, not the field, so
                // overlapping requests each report their own id.
                callback.onItemSelected(response, callbackId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onObjectSelected(error, callbackId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Log.d("service is", url + String.valueOf(params));
                return params;
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // A 20000 ms timeout with 0 retries means a request with no answer within 20 seconds goes
        // straight to onObjectSelected.
        stringRequestObject.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        requestQueue.add(stringRequestObject);
    }

    public void sendJsonRequest(Context context, final String url, final JSONObject jsonObject, final SelectionCallback callback, final int callbackId) {
        this.lastCallbackId = callbackId;
        Log.d("ContentValues", "serviceRequestJSonObject: Params...." + jsonObject);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Concatenating with an empty string turns the JSONObject into its text,
                        // so both methods hand the callback a String.
                        callback.onItemSelected("" + response, callbackId);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onObjectSelected(error, callbackId);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // A 30000 ms timeout with 1 retry and backoff multiplier 1: Volley adds timeout times
        // multiplier on each retry, so the second attempt waits 60000 ms before the error reaches
        // onObjectSelected.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        requestQueue.add(jsonObjectRequest);
    }
}
