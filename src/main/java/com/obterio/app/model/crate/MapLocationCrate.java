/*
 * Holds one map marker: a hotel count, its coordinates and an id, passed through a Parcel.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class MapLocationCrate extends BaseCrate implements Parcelable {
    public int hotel_count = BaseCrate.DEFAULT_INT;
    /**
     * The coordinates get no sentinel, so an unfilled crate sits at 0.0, 0.0 rather than -1.0.
     */
    public double latitude;
    public double longitude;
    public int id = BaseCrate.DEFAULT_INT;

    public MapLocationCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is count, latitude, longitude, id, and the private Parcel constructor reads them
        // in that order. Because that constructor is private, only CREATOR builds instances from a
        // Parcel.
        dest.writeInt(this.hotel_count);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.id);
    }

    private MapLocationCrate(Parcel in) {
        this.hotel_count = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<MapLocationCrate> CREATOR = new Parcelable.Creator<MapLocationCrate>() {
        public MapLocationCrate createFromParcel(Parcel source) {
            return new MapLocationCrate(source);
        }

        public MapLocationCrate[] newArray(int size) {
            DebugAssert.fail();
            return new MapLocationCrate[0];
        }
    };
}
