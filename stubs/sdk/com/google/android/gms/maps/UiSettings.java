// Stand-in for Google Maps Android API (play-services-maps), not served: UiSettings.
package com.google.android.gms.maps;

/**
 * The map's controls; nothing is drawn, so there is nothing to show or hide.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
