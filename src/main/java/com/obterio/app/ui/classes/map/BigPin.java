/*
 * Holds, for one hotel marker, the hotel id that getId returns, the price text and the icon made
 * from it. x and y go to MapItem with type FULL; HiLightMarkerTask fills them from the default
 * anchor.
 */
package com.obterio.app.ui.classes.map;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * A highlighted hotel on the map (type FULL): its marker shows the hotel's price, and getIcon is
 * the unselected price icon it goes back to.
 */
public class BigPin extends MapItem {

    private final int id;
    private final String price;
    private final BitmapDescriptor icon;

    public BigPin(int id, String price, BitmapDescriptor icon, float x, float y) {
        super(MarkerType.FULL, x, y);
        this.id = id;
        this.price = price;
        this.icon = icon;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
