// Stand-in for Google Maps Android API (play-services-maps), not served: OnMapReadyCallback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
