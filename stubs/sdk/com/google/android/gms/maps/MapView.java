// Stand-in for Google Maps Android API (play-services-maps), not served: MapView.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * An empty view holding one GoogleMap. The host forwards its lifecycle; the camera is kept in the
 * saved state, and the map is handed out on the main thread after the current message.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("camera_zoom")) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble("camera_latitude"), savedInstanceState.getDouble("camera_longitude")),
                    savedInstanceState.getFloat("camera_zoom"))));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble("camera_latitude", camera.target.latitude);
        outState.putDouble("camera_longitude", camera.target.longitude);
        outState.putFloat("camera_zoom", camera.zoom);
    }

    /**
     * These lifecycle calls do nothing here, while the real view needs them to start, pause and
     * free its renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
