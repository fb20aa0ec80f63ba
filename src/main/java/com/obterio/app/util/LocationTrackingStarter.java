/*
 * Starts location tracking through LocationTrackingIntent. It keeps only the application context,
 * so the caller's own context, such as an Activity, is not held by this object.
 */
package com.obterio.app.util;

import android.content.Context;

import com.obterio.app.intent.LocationTrackingIntent;

public class LocationTrackingStarter {

    private Context appContext;

    public LocationTrackingStarter(Context context) {
        appContext = context.getApplicationContext();
    }

    private Context getAppContext() {
        return appContext;
    }

    public void startLocationTracking() {
        LocationTrackingIntent intent = new LocationTrackingIntent(getAppContext());
        intent.startLocationTracking(getAppContext());
    }
}
