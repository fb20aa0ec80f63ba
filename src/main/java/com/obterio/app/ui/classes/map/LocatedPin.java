/*
 * Holds a grouped location's id, which getId returns, and its coordinates. The type GROUP and the
 * anchor x and y go to MapItem; LocationMarkerTask passes the centre, 0.5 by 0.5.
 */
package com.obterio.app.ui.classes.map;

import com.obterio.app.model.LatLngModel;

/**
 * A location on the map that groups hotels (type GROUP); its marker shows their count, and a tap
 * centres the map on getLocation.
 */
public class LocatedPin extends MapItem {

    private final int id;
    private final LatLngModel location;

    public LocatedPin(int id, LatLngModel location, float x, float y) {
        super(MarkerType.GROUP, x, y);
        this.id = id;
        this.location = location;
    }

    @Override
    public int getId() {
        return id;
    }

    public LatLngModel getLocation() {
        return location;
    }
}
