/*
 * For each location, inside MarkerTask's background loop, pairs a LocatedPin with a group marker
 * built from its hotel count and coordinates. The same latitude and longitude go into the pin's
 * LatLngModel, so getLocation matches the marker's position. The pin records a centre anchor.
 */
package com.obterio.app.ui.classes.map;

import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.MapLocationCrate;

import java.util.Map;

/**
 * Puts every location on the map as a group marker showing its hotel count.
 */
class LocationMarkerTask extends MarkerTask<MapLocationCrate, LocatedPin> {

    interface Listener extends MarkerTask.Listener<LocatedPin> {
    }

    LocationMarkerTask(MarkerIconFactory icons, Listener listener) {
        super(icons, listener);
    }

    @Override
    protected void addMarker(Map<LocatedPin, MarkerOptions> markers, MapLocationCrate location) {
        markers.put(new LocatedPin(location.id, new LatLngModel(location.latitude, location.longitude), 0.5f, 0.5f),
                icons.createGroupMarker(location.hotel_count, location.latitude, location.longitude));
    }
}
