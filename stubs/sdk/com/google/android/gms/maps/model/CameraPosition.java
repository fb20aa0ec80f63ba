// Stand-in for Google Maps Android API (play-services-maps), not served: CameraPosition.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks: a target and a zoom level (no tilt or bearing).
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
