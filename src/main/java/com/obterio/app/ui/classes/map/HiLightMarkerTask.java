/*
 * Runs once per hotel inside MarkerTask's background loop, so these calls happen off the main
 * thread. The price text is computed once with the context and used for both the pin's icon and
 * the marker's options. The pin keeps the default anchor's x and y, and the markers keep the order
 * of the hotel list.
 */
package com.obterio.app.ui.classes.map;

import android.content.Context;

import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.app.model.crate.city.HotelCrate;

import java.util.Map;

/**
 * Puts every hotel on the map as a price marker (a BigPin), anchored at its tail.
 */
class HiLightMarkerTask extends MarkerTask<HotelCrate, BigPin> {

    interface Listener extends MarkerTask.Listener<BigPin> {
    }

    private final Context context;

    HiLightMarkerTask(Context context, MarkerIconFactory icons, Listener listener) {
        super(icons, listener);
        this.context = context;
    }

    @Override
    protected void addMarker(Map<BigPin, MarkerOptions> markers, HotelCrate hotel) {
        String price = hotel.getPrice(context);
        MarkerIconFactory.Anchor anchor = icons.createDefaultAnchor();
        markers.put(new BigPin(hotel.getHotelId(), price, icons.getPriceIcon(price), anchor.anchorX, anchor.anchorY),
                icons.createPriceMarker(price, hotel.getLatitude(), hotel.getLongitude()));
    }
}
