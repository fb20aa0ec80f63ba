// Stand-in for Google Maps Android API (play-services-maps), not served: GoogleMap.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws nothing: it keeps the camera, the markers and the listeners it calls.
 * The camera moves at once and reports the move to the camera change listener. The visible region
 * comes from the camera and the size of the host view, at 256 pixels per 360 degrees at zoom 0.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final View host;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap(View host) {
        this.host = host;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The camera is only ever set here; its target and zoom are taken as given, and the listener
     * runs once for each move.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            cameraPosition = fit(update.bounds, update.padding);
        } else {
            cameraPosition = update.position;
        }
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /**
     * The camera jumps at once in this stub, while the real map animates over time and reports the
     * camera change when the animation ends.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Like the real map, a box can only be fitted once the map has a size.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        int width = host.getWidth() - paddingLeft - paddingRight - 2 * padding;
        int height = host.getHeight() - paddingTop - paddingBottom - 2 * padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Map size can't be 0");
        }
        double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        // The zoom comes from flat degrees per pixel for both axes, while the real map uses the
        // Mercator projection, where latitude spacing grows toward the poles.
        double zoom = Math.min(log2(360.0 * width / (256 * lngSpan)), log2(360.0 * height / (256 * latSpan)));
        return new CameraPosition(bounds.getCenter(), (float) Math.min(21, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /**
     * The region is spread evenly, in degrees per pixel, about the target; the real projection is
     * Mercator, so real latitude edges differ, most of all far from the equator.
     */
    public Projection getProjection() {
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, cameraPosition.zoom));
        LatLng target = cameraPosition.target;
        double west = target.longitude - (host.getWidth() / 2.0 - paddingLeft) * degreesPerPixel;
        double east = target.longitude + (host.getWidth() / 2.0 - paddingRight) * degreesPerPixel;
        double north = target.latitude + (host.getHeight() / 2.0 - paddingTop) * degreesPerPixel;
        double south = target.latitude - (host.getHeight() / 2.0 - paddingBottom) * degreesPerPixel;
        LatLng nearLeft = new LatLng(south, west);
        LatLng farRight = new LatLng(north, east);
        return new Projection(new VisibleRegion(nearLeft, new LatLng(south, east), new LatLng(north, west), farRight,
                new LatLngBounds(nearLeft, farRight)));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * These setters do nothing here, while on the real map they change what is drawn and which
     * layers show.
     */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * The listener is dropped here, while the real map calls it when the my-location button is
     * tapped.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    /**
     * Nothing is rendered, so the map counts as loaded once its view has been laid out.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            host.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapLoadedCallback == callback) {
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    /**
     * For tests, in place of the user's eyes and finger on a drawn map: the markers on it, and a
     * tap on a marker or on a point.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void click(Marker marker) {
        if (onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(marker);
        }
    }

    public void click(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
