/*
 * Shared fixed values: the preference file name, the endpoint that settings are posted to, and a
 * license key.
 */
package com.raltelin.numisma;

public class Constants {
    public static final String SHARED_PREF_NAME = "NUMISMA_PREF";
    public static final String PROFILE_URL = "https://www.vendor.example/app/profile.php";
    public static final String LICENSE_KEY = "NA";
}
