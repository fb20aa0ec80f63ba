/*
 * Reads the fixes the platform's LocationManager already holds, without asking for fresh updates,
 * and picks the newest by timestamp. The constructor looks up the manager once, while the static
 * check fetches its own, so callers can test the settings without an instance.
 */
package com.obterio.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's most recent known location from the enabled location providers.
 */
public class LocationProvider {

    /**
     * Receives the result of requestLocation.
     */
    public interface LocationCallback {
        void onLocationReceived(Location location);

        void onLocationFailed();
    }

    private final LocationManager locationManager;

    public LocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Answers at once with the newest last known location of the enabled providers, or fails when
     * none has one or the location permission is missing.
     */
    public void requestLocation(LocationCallback callback) {
        Location newest = null;
        try {
            // getProviders(true) lists only enabled providers, so a switched-off GPS contributes
            // nothing even if it once had a fix.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Chooses by fix time alone: with a network fix at 1000 ms and a GPS fix at 900
                // ms, the network one wins whatever their accuracy.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission fails the whole lookup and discards any fix already found
            // through an earlier provider.
            newest = null;
        }

        // The callback runs synchronously on the caller's thread, before requestLocation returns.
        if (newest != null) {
            callback.onLocationReceived(newest);
        } else {
            callback.onLocationFailed();
        }
    }
}
