// Stand-in for Play services' ConnectionResult (not served here): the type a failed connection reports; none fails here.
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services' ConnectionResult, which carries an error code.
 */
public final class ConnectionResult {
}
