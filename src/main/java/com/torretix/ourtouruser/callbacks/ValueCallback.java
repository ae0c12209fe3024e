/*
 * Single-method callback that hands one string value to its implementer.
 */
package com.torretix.ourtouruser.callbacks;

public interface ValueCallback {

    void onValue(String value);

}
