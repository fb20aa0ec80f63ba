/*
 * showOffer must run first. It clears the map and the marker table, starts fresh bounds, adds the
 * hotel marker and one marker per point of interest, and widens the bounds with each.
 * getPointOfInterest then looks markers up in that table, and updateCamera builds the bounds and
 * moves the camera to them, with the activity margin as padding.
 */
package com.obterio.app.ui.classes.map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.PointOfInterestCrate;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts an offer's hotel and its points of interest on a map, tells which point of interest a
 * marker stands for (none for the hotel's own marker), and fits the camera around them all.
 */
public class MapMarkerHelper {

    private final GoogleMap map;
    private final int padding;
    /**
     * Filled by showOffer and emptied at its start, so markers from an earlier offer no longer
     * resolve.
     */
    private final Map<Marker, PointOfInterestCrate> pointsOfInterest = new HashMap<Marker, PointOfInterestCrate>();
    /**
     * Null until the first showOffer.
     */
    private LatLngBounds.Builder bounds;

    public MapMarkerHelper(Context context, GoogleMap map) {
        this.map = map;
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.activity_margin);
    }

    public void showOffer(OfferCrate offer) {
        map.clear();
        pointsOfInterest.clear();
        bounds = LatLngBounds.builder();

        LatLng hotelPosition = new LatLng(offer.location.latitude, offer.location.longitude);
        map.addMarker(new MarkerOptions().position(hotelPosition).title(offer.hotel.name));
        bounds.include(hotelPosition);

        // A missing or unavailable list leaves only the hotel, whose single point becomes the
        // bounds.
        if (offer.points_of_interest != null && offer.points_of_interest.isAvailable()) {
            for (PointOfInterestCrate poi : offer.points_of_interest.data) {
                LatLng position = new LatLng(poi.latitude, poi.longitude);
                Marker marker = map.addMarker(new MarkerOptions().position(position).title(poi.name).snippet(poi.description));
                pointsOfInterest.put(marker, poi);
                bounds.include(position);
            }
        }
    }

    /**
     * Null for a marker that is no point of interest, such as the hotel's own.
     */
    public PointOfInterestCrate getPointOfInterest(Marker marker) {
        return pointsOfInterest.get(marker);
    }

    /**
     * Needs the map laid out, and showOffer before.
     */
    public void updateCamera() {
        // Each call builds from the bounds as they stand; the padding is in pixels, read from the
        // dimension resource.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
    }
}
