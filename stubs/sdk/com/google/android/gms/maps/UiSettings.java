// Stand-in for Google Maps Android API (play-services-maps), not served: UiSettings.
package com.google.android.gms.maps;

/**
 * The map's controls; only remembered, since nothing is drawn.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
