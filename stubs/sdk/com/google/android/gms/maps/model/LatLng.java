// Stand-in for Google Maps Android API (play-services-maps), not served: LatLng.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude pair in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Both values are stored as given, while the real LatLng clamps latitude to plus or minus 90
     * and wraps longitude into -180 to 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
