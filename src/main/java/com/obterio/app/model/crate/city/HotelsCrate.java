/*
 * Bundles a list of hotels with a list of map locations and parcels both as typed lists. Items are
 * written before locations and read back in the same order. Each element is rebuilt through its
 * own CREATOR, so the element classes must keep those creators in step with their writers.
 */
package com.obterio.app.model.crate.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.MapLocationCrate;

import java.util.List;

public class HotelsCrate extends BaseCrate implements Parcelable {

    private List<HotelCrate> items;
    private List<MapLocationCrate> locations;

    /**
     * Stores the caller's lists as they are, so later changes made through either reference are
     * seen by both.
     */
    public HotelsCrate(List<HotelCrate> items, List<MapLocationCrate> locations) {
        this.items = items;
        this.locations = locations;
    }

    public List<HotelCrate> getHotels() {
        return items;
    }

    public List<MapLocationCrate> getLocations() {
        return locations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.locations);
    }

    protected HotelsCrate(Parcel in) {
        // createTypedArrayList builds a new list from the stream, and the order of these two reads
        // must mirror writeToParcel.
        this.items = in.createTypedArrayList(HotelCrate.CREATOR);
        this.locations = in.createTypedArrayList(MapLocationCrate.CREATOR);
    }

    public static final Parcelable.Creator<HotelsCrate> CREATOR = new Parcelable.Creator<HotelsCrate>() {
        @Override
        public HotelsCrate createFromParcel(Parcel source) {
            return new HotelsCrate(source);
        }

        @Override
        public HotelsCrate[] newArray(int size) {
            return new HotelsCrate[size];
        }
    };
}
