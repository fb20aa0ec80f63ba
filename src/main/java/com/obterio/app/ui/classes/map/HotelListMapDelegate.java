/*
 * Gives a screen a stable handle on the hotel map before the GoogleMap exists. Until attachMap
 * builds a HotelListMapManager, every command (lifecycle, padding, camera, markers) is wrapped in
 * a Runnable and queued. At attach time the queue is replayed in call order, and from then on
 * commands run at once. The getters are not queued: apart from getCameraPosition, which returns
 * null before attach, they read the manager directly and need attachMap to have run.
 */
package com.obterio.app.ui.classes.map;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.MapLocationCrate;
import com.obterio.app.model.crate.city.HotelCrate;
import com.obterio.app.model.crate.city.HotelsCrate;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class HotelListMapDelegate {

    private final Context context;
    private HotelListMapManager manager;
    /**
     * FIFO of commands made while manager is null; only attachMap drains it, and a drained
     * onDestroy empties it.
     */
    private Queue<Runnable> pendingActions;

    /**
     * Callback for requestVisibleRegion; it gets the manager's five-point closed outline of the
     * visible map.
     */
    public static interface VisibleRegionListener {
        public void onVisibleRegionChanged(List<LatLngModel> points);
    }

    public HotelListMapDelegate(Context context) {
        this.context = context;
        this.manager = null;
        this.pendingActions = new ArrayDeque<Runnable>();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The manager must be assigned before draining, because each queued Runnable dereferences
     * manager when it runs.
     */
    public void attachMap(GoogleMap map, HotelListMapManager.MapEventListener listener, Bundle savedInstanceState) {
        this.manager = new HotelListMapManager(getContext(), map, listener, savedInstanceState);

        // Polls until the queue is empty. An onDestroy in the queue clears it from inside its run,
        // so peek then returns null and later commands are dropped. Example: [onCreate,
        // setPadding, onDestroy, showAllHotels] runs the first three and discards showAllHotels.
        while (pendingActions.peek() != null) {
            pendingActions.poll().run();
        }
    }

    public void onResume() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.onResume();
            }
        });
    }

    public void onDestroy() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                // This clears this delegate's queue, not the manager's, so no command queued after
                // onDestroy reaches the destroyed manager.
                pendingActions.clear();
                manager.onDestroy();
            }
        });
    }

    public void onCreate(final Bundle savedInstanceState) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                manager.onCreate(savedInstanceState);
            }
        });
    }

    /**
     * Nothing to keep: the manager reads nothing back in onCreate, and the host fragment saves the
     * camera itself.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void setPadding(final int left, final int top, final int right, final int bottom) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.setPadding(left, top, right, bottom);
            }
        });
    }

    public void clearMap() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.clearMap();
            }
        });
    }

    public void focusMarker(final Marker marker) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.focusMarker(marker);
            }
        });
    }

    public void clearFocusedMarker() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.clearFocusedMarker();
            }
        });
    }

    public void clearSmallMarkers() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.clearSmallMarkers();
            }
        });
    }

    public void clearHiLightMarkers() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.clearHiLightMarkers();
            }
        });
    }

    /**
     * Not queued: a result is needed now, so this reads manager directly and requires a prior
     * attachMap.
     */
    public MapItem getMarkerData(Marker marker) {
        return manager.getMarkerData(marker);
    }

    /**
     * The listener is called synchronously once attached; otherwise it is called during attachMap
     * with the region of the newly created manager.
     */
    public void requestVisibleRegion(final VisibleRegionListener listener) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                listener.onVisibleRegionChanged(HotelListMapDelegate.this.manager.getVisibleRegionPoints());
            }
        });
    }

    /**
     * Only getter guarded against a missing map; callers must handle null before attachMap.
     */
    public CameraPosition getCameraPosition() {
        if (manager != null) {
            return manager.getCameraPosition();
        }
        return null;
    }

    public void setCameraPosition(final CameraPosition cameraPosition) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.setCameraPosition(cameraPosition);
            }
        });
    }

    public void showHiLightHotels(final List<HotelCrate> hotels) {
        runOrQueue(new Runnable() {

            @Override
            public void run() {
                HotelListMapDelegate.this.manager.showHiLightHotels(hotels);
            }
        });
    }

    public void zoomToHotels(final List<HotelCrate> response) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.zoomToHotels(response);
            }
        });
    }

    public void moveCamera(final double latitude, final double longitude, final float zoom, final boolean animated) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.moveCamera(latitude, longitude, zoom, animated);
            }
        });
    }

    public void zoomToLatLngs(final List<LatLngModel> points) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.zoomToLatLngs(points);
            }
        });
    }

    public void showAllHotels(final HotelsCrate response) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                // -1 means no explicit focus id, so the manager restores whatever marker was
                // selected before the markers were rebuilt.
                HotelListMapDelegate.this.manager.showAllHotels(response, -1);
            }
        });
    }

    /**
     * Direct read like getMarkerData; it returns null when nothing is selected and needs manager
     * to exist.
     */
    public Map.Entry<Marker, MapItem> getFocusedMarkerEntry() {
        return manager.getFocusedMarkerEntry();
    }

    // runs the action now if the map is attached, otherwise queues it until attachMap
    private void runOrQueue(Runnable action) {
        if (manager != null) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    public void zoomToLocations(final List<MapLocationCrate> hotels) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                HotelListMapDelegate.this.manager.zoomToLocations(hotels);
            }
        });
    }

    /**
     * These three expose the manager's registry collections directly and also need attachMap to
     * have run.
     */
    public Collection<Marker> getGroupMarkers() {
        return manager.getGroupMarkers();
    }

    public Collection<Marker> getSmallMarkers() {
        return manager.getSmallMarkers();
    }

    public Collection<Marker> getHiLightMarkers() {
        return manager.getHiLightMarkers();
    }

    public List<HotelCrate> getHotelsInVisibleRegion() {
        return manager.getHotelsInVisibleRegion();
    }

    public HotelsCrate getReceivedHotels() {
        return manager.getReceivedHotels();
    }

}
