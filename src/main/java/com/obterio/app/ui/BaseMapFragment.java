/*
 * Base fragment that finds the MapView in the layout built by BaseFragment.createView. It forwards
 * the destroy, low-memory, pause, resume and save-state callbacks to that MapView, which it needs
 * when it is not hosted by a MapFragment. The map's own state is saved in a nested bundle under
 * "BUNDLE_MAP". Subclasses read it back with getMapState, and visibility changes reach them
 * through onMapVisibilityChanged.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;

abstract public class BaseMapFragment extends BaseFragment {

    private MapView mapView;

    @Override
    protected View createView(LayoutInflater inflater, int layoutResourceId, ViewGroup container) {
        View view = super.createView(inflater, layoutResourceId, container);

        // Every subclass layout must contain R.id.map_view; the lifecycle forwards below
        // dereference it unconditionally.
        mapView = (MapView) view.findViewById(R.id.map_view);
        DebugAssert.assertNotNull(mapView);

        return view;
    }

    protected MapView getMapView() {
        DebugAssert.assertNotNull(mapView);

        return mapView;
    }

    protected Bundle getMapState(Bundle savedInstanceState) {
        final String BUNDLE_KEY = "BUNDLE_MAP";

        // Returns null on first creation, or when no map bundle was saved under this key.
        return (savedInstanceState == null) ? null : savedInstanceState.getBundle(BUNDLE_KEY);
    }

    protected boolean isMapVisible() {
        return isVisible();
    }

    @Override
    protected void onVisibilityChanged(boolean hidden, boolean savedState) {
        super.onVisibilityChanged(hidden, savedState);
        // Both flags are inverted. For example, hidden=false with savedState=true gives
        // nowVisible=true and animate=false.
        onMapVisibilityChanged(!hidden, !savedState);
    }

    /**
     * Called when the map is shown or hidden; animate is false once the host's state is saved.
     */
    protected void onMapVisibilityChanged(boolean nowVisible, boolean animate) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super, with no null check. If createView never ran, mapView is null here
        // and this throws.
        getMapView().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        getMapView().onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        getMapView().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        getMapView().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // the map state is kept in its own nested bundle
        final String BUNDLE_KEY = "BUNDLE_MAP";

        super.onSaveInstanceState(outState);
        Bundle map = new Bundle();
        getMapView().onSaveInstanceState(map);
        // The key must match the one in getMapState, or restored maps start without their saved
        // camera and state.
        outState.putBundle(BUNDLE_KEY, map);
    }
}
