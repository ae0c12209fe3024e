/*
 * String keys for user profile values. The fields are public and not final, so any code can
 * reassign one, and later reads see the new key. PrefsHelper stores only strings, so values such
 * as the trips count must be converted by the caller.
 */
package com.torretix.ourtouruser.helpers;

public class PrefKeys {


    public static String userIdKey = "user_id";

    public static String userNameKey = "user_name";

    public static String mobileNumberKey = "mobile_number";

    public static String emailIdKey = "email_id";

    public static String areaNameKey = "area_name";

    public static String stateKey = "state";

    public static String stateIdKey = "stateid";

    public static String districtKey = "district";

    public static String passwordKey = "password";

    public static String tripsCountKey = "trips_count";

}
