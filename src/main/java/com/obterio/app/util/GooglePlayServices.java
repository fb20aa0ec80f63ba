/*
 * Reports whether Google Play services is usable by checking that GoogleApiAvailability returns
 * SUCCESS for the context. Any other result gives false, and a null context gives false without
 * logging.
 */
package com.obterio.app.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obterio.app.AppLog;

public class GooglePlayServices {

    public static boolean isPlayServicesAvailable(Context context) {
        boolean isAvailable = false;

        if (context != null) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                isAvailable = true;
            }

            AppLog.logMessage("GooglePlayService", "isAvailable: " + String.valueOf(isAvailable));
        }

        return isAvailable;
    }

}
