package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for Google's consent SDK (not served here). With no location service to ask, the
 * location is unknown, so the request counts as in the EEA or unknown.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Google's SDK answers from its last consent info update.
        return true;
    }
}
