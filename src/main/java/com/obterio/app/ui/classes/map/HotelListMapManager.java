/*
 * Draws hotel markers on a GoogleMap and turns the map's camera changes into listener events.
 * showAllHotels and showHiLightHotelsFocus build MarkerOptions in AsyncTasks; the callbacks then,
 * under the markers lock, swap the new markers into the MarkerRegistry and reapply focus by id.
 * runningTasks, destroyed and receivedHotels are shared between these callbacks and the lifecycle
 * methods. Programmatic camera moves set suppressCameraCallback so the camera listener skips the
 * change they cause. onDestroy cancels tasks in flight and sets destroyed, so late results are
 * ignored until onResume clears it.
 */
package com.obterio.app.ui.classes.map;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.MapLocationCrate;
import com.obterio.app.model.crate.city.HotelCrate;
import com.obterio.app.model.crate.city.HotelsCrate;
import com.zinuzoid.zlog.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class HotelListMapManager {

    private static final String LOG_NAME = "HotelListMapGoogleMapManager";

    private final Context context;
    private final GoogleMap map;
    /**
     * Marker-building tasks in flight, guarded by its own monitor; each task's callback removes
     * itself, and onDestroy cancels the rest.
     */
    private final Set<AsyncTask> runningTasks;
    private final MarkerRegistry markers;
    private final MarkerIconFactory markerIcons;
    private final MapEventListener listener;
    private int markerPadding;
    /**
     * Camera position from the last reported change; null until the first unsuppressed change,
     * which is treated as a move.
     */
    private CameraPosition lastCameraPosition;
    /**
     * Checked by every task callback, so results arriving after onDestroy never touch the map.
     */
    private boolean destroyed;
    /**
     * One-shot flag: set before a programmatic move, and consumed by the next camera change, which
     * is then not reported.
     */
    private boolean suppressCameraCallback;
    private HotelsCrate receivedHotels;
    private Queue<Runnable> pendingActions;

    public static interface MapEventListener {

        public void onVisibleRegionChanged(List<LatLngModel> points);

        public void onZoomChanged(CameraPosition cameraPosition);

        public void onCameraMoved(CameraPosition cameraPosition);
    }

    HotelListMapManager(Context context, GoogleMap map, MapEventListener listener, Bundle savedInstanceState) {
        // The application context is kept, so the manager does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.map = map;
        this.runningTasks = new HashSet<AsyncTask>();
        this.pendingActions = new ArrayDeque<Runnable>();
        this.markers = new MarkerRegistry();
        this.markerIcons = new MarkerIconFactory(getContext());
        this.listener = listener;
        // Pixel padding for the bounds used by the zoomTo methods.
        this.markerPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_margin);
        this.destroyed = false;

        // The camera listener is installed one second after construction on the constructing
        // thread's Looper, so camera changes during that first second are not reported.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        Logger.log(HotelListMapManager.this, "onCameraChange: " + String.valueOf(suppressCameraCallback));

                        // A suppressed change only resets the flag: no listener calls, and
                        // lastCameraPosition stays unchanged.
                        if (suppressCameraCallback) {
                            suppressCameraCallback = false;
                        } else {
                            // Every reported change first sends the new visible outline, then at
                            // most one of onCameraMoved or onZoomChanged.
                            HotelListMapManager.this.listener.onVisibleRegionChanged(getVisibleRegionPoints());

                            if (lastCameraPosition == null) {
                                // for the first time
                                HotelListMapManager.this.listener.onCameraMoved(cameraPosition);
                            } else {
                                // Zoom takes precedence: last zoom 12 and new zoom 13 gives
                                // onZoomChanged even if the target also moved. Only an equal zoom
                                // with a different target gives onCameraMoved.
                                if (lastCameraPosition.zoom != cameraPosition.zoom) {
                                    HotelListMapManager.this.listener.onZoomChanged(cameraPosition);
                                } else {
                                    if (lastCameraPosition.target.latitude == cameraPosition.target.latitude && lastCameraPosition.target.longitude == cameraPosition.target.longitude) {
                                        AppLog.logMessage(LOG_NAME, "Moved location is the same as mLastCameraPosition, Please check!");
                                    } else {
                                        HotelListMapManager.this.listener.onCameraMoved(cameraPosition);
                                    }
                                }
                            }
                            lastCameraPosition = cameraPosition;
                        }
                    }
                });
                // Clears any suppression set during the first second, since no listener existed
                // then to consume it.
                suppressCameraCallback = false;
            }
        }, 1000);
    }

    void onCreate(Bundle savedInstanceState) {
    }

    void onResume() {
        // Reverses onDestroy's flag, so task results are applied again after a resume.
        destroyed = false;
    }

    void onDestroy() {
        // clear icon cache
        getMarkerIcons().clearCache();

        // cancel all tasks
        synchronized (runningTasks) {
            Iterator<AsyncTask> iterator = runningTasks.iterator();
            while (iterator.hasNext()) {
                AsyncTask task = iterator.next();
                if (task != null) {
                    // Only unfinished, uncancelled tasks are cancelled; every non-null entry is
                    // removed either way.
                    if (task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()) {
                        task.cancel(true);
                    }
                    iterator.remove();
                }
            }
        }

        // clear pending action
        pendingActions.clear();

        // Set last, after cancellation, so a callback already on its way is still discarded by its
        // isDestroyed check.
        destroyed = true;
    }

    private Context getContext() {
        return context;
    }

    private GoogleMap getMap() {
        return map;
    }

    private MarkerIconFactory getMarkerIcons() {
        return markerIcons;
    }

    void setPadding(int left, int top, int right, int bottom) {
        getMap().setPadding(left, top, right, bottom);
    }

    /**
     * Registry entries are dropped before the map's own clear, so no lookup finds a marker that
     * has already been removed.
     */
    void clearMap() {
        synchronized (markers) {
            markers.clear();
        }
        getMap().clear();
    }

    /**
     * markerFocusedId > 0 focuses that marker if it exists; any other value restores the previous
     * selection. Hotels take priority over locations, and when both lists are empty no task runs
     * but receivedHotels is still replaced.
     */
    void showAllHotels(HotelsCrate hotels, final int markerFocusedId) {
        Logger.log(LOG_NAME, "onReceiveAllHotels: " + String.valueOf(hotels.getHotels().size()));
        // Stored before the task completes, so getHotelsInVisibleRegion already filters the new
        // list.
        this.receivedHotels = hotels;

        if (hotels.getHotels().size() > 0) {
            HotelMarkerTask task = new HotelMarkerTask(getMarkerIcons(), new HotelMarkerTask.Listener() {

                @Override
                public void onMarkersReady(AsyncTask task, Map<LiteMapItem, MarkerOptions> options) {
                    synchronized (runningTasks) {
                        runningTasks.remove(task);
                    }
                    if (!isDestroyed()) {
                        synchronized (markers) {
                            // The selection must be read before the clear, because the selected
                            // Marker object is removed and only its id can be carried over to the
                            // new marker.
                            Map.Entry<Marker, MapItem> selectedEntry = markers.findSelectedEntry();
                            clearSmallMarkers();
                            clearGroupMarkers();

                            for (Map.Entry<LiteMapItem, MarkerOptions> entry : options.entrySet()) {
                                Marker marker = getMap().addMarker(entry.getValue());
                                LiteMapItem mapItem = entry.getKey();
                                markers.put(marker, mapItem);
                            }

                            // Runs after the lite markers are added, so a new lite marker whose id
                            // already has a highlighted marker is hidden.
                            updateMarkerVisibility();

                            // Falls back to the remembered id when the requested id has no marker.
                            // If the old id no longer exists, focus is cleared. If nothing was
                            // selected, nothing changes.
                            if (markerFocusedId > 0 && markers.getMarkerById(markerFocusedId) != null) {
                                focusMarkerAt(markerFocusedId);
                            } else if (selectedEntry != null) {
                                final int id = selectedEntry.getValue().getId();
                                if (markers.containsFullOrLiteId(id)) {
                                    focusMarkerAt(id);
                                } else {
                                    clearFocusedMarker();
                                }
                            }
                        }

                        if (pendingActions.peek() != null) {
                            pendingActions.poll().run();
                        }
                    }
                }

            });

            synchronized (runningTasks) {
                runningTasks.add(task);
            }
            task.executeTask(hotels.getHotels());
        } else if (hotels.getLocations().size() > 0) {
            // Location pins replace the lite and group markers; no visibility pass or refocus is
            // done for them.
            LocationMarkerTask locationTask = new LocationMarkerTask(getMarkerIcons(), new LocationMarkerTask.Listener() {

                @Override
                public void onMarkersReady(AsyncTask task, Map<LocatedPin, MarkerOptions> options) {
                    synchronized (runningTasks) {
                        runningTasks.remove(task);
                    }
                    if (!isDestroyed()) {
                        synchronized (markers) {
                            markers.findSelectedEntry();
                            clearSmallMarkers();
                            clearGroupMarkers();

                            for (Map.Entry<LocatedPin, MarkerOptions> entry : options.entrySet()) {
                                Marker marker = getMap().addMarker(entry.getValue());
                                LocatedPin mapItem = entry.getKey();
                                markers.put(marker, mapItem);
                            }
                        }

                        if (pendingActions.peek() != null) {
                            pendingActions.poll().run();
                        }
                    }
                }

            });

            synchronized (runningTasks) {
                runningTasks.add(locationTask);
            }
            locationTask.executeTask(hotels.getLocations());
        }
    }

    void showHiLightHotels(List<HotelCrate> hotels) {
        showHiLightHotelsFocus(hotels, -1);
    }

    void showHiLightHotelsFocus(List<HotelCrate> hotels, final int hotelFocusId) {
        // A null list becomes empty, so the task runs and the callback still removes the old
        // highlighted markers.
        if (hotels == null) {
            hotels = new ArrayList<HotelCrate>(1);
        }
        // The highlighted list replaces receivedHotels with no locations, so visible-region
        // queries then cover only these hotels.
        receivedHotels = new HotelsCrate(hotels, null);

        Logger.log(LOG_NAME, "onReceiveHiLightHotels: " + String.valueOf(hotels.size()));

        HiLightMarkerTask task = new HiLightMarkerTask(getContext(), getMarkerIcons(), new HiLightMarkerTask.Listener() {
            @Override
            public void onMarkersReady(AsyncTask task, Map<BigPin, MarkerOptions> options) {
                synchronized (runningTasks) {
                    runningTasks.remove(task);
                }

                if (!isDestroyed() && options != null) {
                    synchronized (markers) {
                        Map.Entry<Marker, MapItem> selectedEntry = markers.findSelectedEntry();
                        // Only FULL markers are replaced; lite markers stay, and
                        // updateMarkerVisibility then hides those now covered by a highlight.
                        clearHiLightMarkers();

                        for (Map.Entry<BigPin, MarkerOptions> entry : options.entrySet()) {
                            BigPin data = entry.getKey();
                            MarkerOptions marker = entry.getValue();
                            Marker mapMarker = getMap().addMarker(marker);
                            markers.put(mapMarker, data);
                        }

                        updateMarkerVisibility();

                        // Unlike showAllHotels, a positive id is focused without checking that it
                        // exists; focusMarkerAt asserts in that case.
                        if (hotelFocusId > 0) {
                            focusMarkerAt(hotelFocusId);
                        } else if (selectedEntry != null) {
                            final int id = selectedEntry.getValue().getId();
                            if (markers.containsFullOrLiteId(id)) {
                                focusMarkerAt(id);
                            } else {
                                clearFocusedMarker();
                            }
                        }
                    }
                }
            }
        });

        synchronized (runningTasks) {
            runningTasks.add(task);
        }
        task.executeTask(hotels);
    }

    void zoomToHotels(final List<HotelCrate> hotels) {
        // newLatLngBounds with padding needs a laid-out map, so the move waits for onMapLoaded.
        // Setting a new callback replaces one that has not fired yet.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.log(LOG_NAME, "zoom: " + String.valueOf(hotels.size()));

                if (hotels.size() > 0) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();

                    for (HotelCrate data : hotels) {
                        builder.include(new LatLng(data.getLatitude(), data.getLongitude()));
                    }

                    // Example: hotels at (13.7, 100.5) and (13.8, 100.6) give bounds from SW
                    // (13.7, 100.5) to NE (13.8, 100.6), fitted inside activity_margin pixels of
                    // padding.
                    CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(builder.build(), markerPadding);
                    // The fit is a programmatic move, so the listener does not report it as a user
                    // move or zoom.
                    suppressCameraCallback = true;
                    getMap().moveCamera(camera);
                    // Unregistered only after a move; with an empty list the callback stays set
                    // and does nothing.
                    map.setOnMapLoadedCallback(null);
                }
            }
        });
    }

    void zoomToLocations(final List<MapLocationCrate> hotels) {
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.log(LOG_NAME, "zoom: " + String.valueOf(hotels.size()));

                if (hotels.size() > 0) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();

                    for (MapLocationCrate data : hotels) {
                        builder.include(new LatLng(data.latitude, data.longitude));
                    }

                    CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(builder.build(), markerPadding);
                    suppressCameraCallback = true;
                    getMap().moveCamera(camera);
                    map.setOnMapLoadedCallback(null);
                }
            }
        });
    }

    void zoomToLatLngs(final List<LatLngModel> points) {
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (points.size() > 0) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();

                    for (LatLngModel data : points) {
                        builder.include(new LatLng(data.latitude, data.longitude));
                    }

                    CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(builder.build(), markerPadding);
                    suppressCameraCallback = true;
                    getMap().moveCamera(camera);
                    map.setOnMapLoadedCallback(null);
                }
            }
        });
    }

    /**
     * Sets no suppression, so this move is reported to the listener like a user gesture.
     */
    void moveCamera(double latitude, double longitude, float zoom, boolean animated) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
        if (animated) {
            getMap().animateCamera(update);
        } else {
            getMap().moveCamera(update);
        }
    }

    Map.Entry<Marker, MapItem> getFocusedMarkerEntry() {
        return markers.findSelectedEntry();
    }

    /**
     * Looks up the marker by item id across the registry; a missing id only triggers the debug
     * assertion.
     */
    void focusMarkerAt(int id) {
        final Marker marker = markers.getMarkerById(id);
        DebugAssert.assertNotNull(marker);
        if (marker != null) {
            focusMarker(marker);
        }
    }

    void focusMarker(Marker marker) {
        Logger.log(LOG_NAME, "focusMarker");
        // Refocusing the selected marker is a no-op; otherwise the old selection is restored
        // before the new one is styled.
        if (!marker.equals(markers.getSelectedMarker())) {
            clearFocusedMarker();

            MapItem mapItem = markers.getItem(marker);
            mapItem.select();

            // Highlighted pins get a price icon, all others the dot icon; the anchor comes from
            // the item's own x and y.
            if (mapItem instanceof BigPin) {
                marker.setIcon(getMarkerIcons().getHighlightPriceIcon(((BigPin) mapItem).getPrice()));
                marker.setAnchor(mapItem.getX(), mapItem.getY());
            } else {
                marker.setIcon(getMarkerIcons().getDotIcon());
                marker.setAnchor(mapItem.getX(), mapItem.getY());
            }
        }
    }

    void clearFocusedMarker() {
        Logger.log(LOG_NAME, "clearFocusedMarker");
        synchronized (markers) {
            Marker marker = markers.getSelectedMarker();
            if (marker != null) {
                MapItem mapItem = markers.getItem(marker);
                mapItem.deselect();

                // Restores the unfocused look: a BigPin gets back its own icon, a lite item the
                // dark dot. Any other type is deselected with its icon unchanged.
                switch (mapItem.getType()) {
                    case FULL:
                        marker.setIcon(((BigPin) mapItem).getIcon());
                        marker.setAnchor(mapItem.getX(), mapItem.getY());
                        break;
                    case LITE:
                        marker.setIcon(getMarkerIcons().getDarkDotIcon());
                        marker.setAnchor(mapItem.getX(), mapItem.getY());
                        break;
                }
            }
        }
    }

    void clearHiLightMarkers() {
        Logger.log(LOG_NAME, "clearHiLightMarkers");
        synchronized (markers) {
            for (Marker marker : markers.getFullMarkers()) {
                // Markers are removed from the map before their registry entries are dropped; the
                // lite and group clears below follow the same order.
                marker.remove();
            }
            markers.clearFullMarkers();
        }
    }

    void clearSmallMarkers() {
        Logger.log(LOG_NAME, "clearSmallMarker");
        synchronized (markers) {
            for (Marker marker : markers.getLiteMarkers()) {
                marker.remove();
            }
            markers.clearLiteMarkers();
        }
    }

    void clearGroupMarkers() {
        Logger.log(LOG_NAME, "clearGroupMarkers");
        synchronized (markers) {
            for (Marker marker : markers.getGroupMarkers()) {
                marker.remove();
            }
            markers.clearGroupMarkers();
        }
    }

    // hides small markers that already have a highlighted marker with the same id
    private void updateMarkerVisibility() {
        for (Map.Entry<Integer, Marker> smallEntry : this.markers.getLiteEntries()) {
            final Integer markerId = smallEntry.getKey();
            // The registry's lite entries are keyed by item id, which is compared with the ids of
            // the highlighted markers.
            applyMarkerVisibility(smallEntry.getValue(), !markers.containsFullId(markerId));
        }
    }

    private void applyMarkerVisibility(Marker marker, boolean visible) {
        // setVisible is called only on a real change, which avoids redundant calls into the map.
        if (marker.isVisible() != visible) {
            marker.setVisible(visible);
        }
    }

    MapItem getMarkerData(Marker marker) {
        return markers.getItem(marker);
    }

    List<LatLngModel> getVisibleRegionPoints() {
        VisibleRegion region = getMap().getProjection().getVisibleRegion();
        List<LatLngModel> points = new ArrayList<LatLngModel>();
        // The outline starts at far-left and goes clockwise; repeating far-left at the end closes
        // it into five points.
        points.add(new LatLngModel(region.farLeft)); // topLeft
        points.add(new LatLngModel(region.farRight)); // topRight
        points.add(new LatLngModel(region.nearRight)); // bottomRight
        points.add(new LatLngModel(region.nearLeft)); // bottomLeft
        points.add(new LatLngModel(region.farLeft)); // topLeft
        return points;
    }

    CameraPosition getCameraPosition() {
        return getMap().getCameraPosition();
    }

    void setCameraPosition(CameraPosition camera) {
        updateCameraPosition(camera, false);
    }

    void updateCameraPosition(CameraPosition camera, boolean isAnimate) {
        Logger.log(LOG_NAME, "updateCameraPosition");
        // Set before the move so the change it causes is skipped and lastCameraPosition is kept.
        suppressCameraCallback = true;
        if (isAnimate) {
            getMap().animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        } else {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        }
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    Collection<Marker> getGroupMarkers() {
        return markers.getGroupMarkers();
    }

    Collection<Marker> getSmallMarkers() {
        return markers.getLiteMarkers();
    }

    Collection<Marker> getHiLightMarkers() {
        return markers.getFullMarkers();
    }

    HotelsCrate getReceivedHotels() {
        return receivedHotels;
    }

    List<HotelCrate> getHotelsInVisibleRegion() {
        List<HotelCrate> inRegionHotels = new ArrayList<HotelCrate>();

        if (receivedHotels != null) {
            List<HotelCrate> allHotels = receivedHotels.getHotels();
            if (allHotels != null) {
                for (HotelCrate hotel : allHotels) {
                    // Keeps receivedHotels' order and tests each hotel against the current visible
                    // bounds; with no received hotels the result is an empty list.
                    if (map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(hotel.getLatitude(), hotel.getLongitude()))) {
                        inRegionHotels.add(hotel);
                    }
                }
            }
        }

        return inRegionHotels;
    }

}
