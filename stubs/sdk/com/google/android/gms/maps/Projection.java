// Stand-in for Google Maps Android API (play-services-maps), not served: Projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Turns the camera and the map's size into the region on screen.
 */
public final class Projection {
    private final VisibleRegion visibleRegion;

    /**
     * Only the visible region is offered here; the real projection also converts between screen
     * points and LatLng.
     */
    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
