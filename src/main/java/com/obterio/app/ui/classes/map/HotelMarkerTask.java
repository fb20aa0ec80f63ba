/*
 * For each hotel, inside MarkerTask's background loop, pairs a LiteMapItem keyed by the hotel id
 * with a dark dot marker at the hotel's coordinates. The item records a centre anchor of 0.5 by
 * 0.5.
 */
package com.obterio.app.ui.classes.map;

import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.app.model.crate.city.HotelCrate;

import java.util.Map;

/**
 * Puts every hotel on the map as a small dark dot (a LiteMapItem).
 */
class HotelMarkerTask extends MarkerTask<HotelCrate, LiteMapItem> {

    interface Listener extends MarkerTask.Listener<LiteMapItem> {
    }

    HotelMarkerTask(MarkerIconFactory icons, Listener listener) {
        super(icons, listener);
    }

    @Override
    protected void addMarker(Map<LiteMapItem, MarkerOptions> markers, HotelCrate hotel) {
        markers.put(new LiteMapItem(hotel.getHotelId(), 0.5f, 0.5f),
                icons.createDarkDotMarker(hotel.getLatitude(), hotel.getLongitude()));
    }
}
