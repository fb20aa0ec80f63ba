/*
 * Holds a room type's name, which defaults to "N/A", and parcels it as a single string. PriceCrate
 * uses it as its room_type.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class RoomTypeCrate extends BaseCrate implements Parcelable {

    public String name = "N/A";

    public RoomTypeCrate() {
        // EMPTY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    private RoomTypeCrate(Parcel in) {
        // A null name written by writeToParcel reads back as null, not as the "N/A" default.
        this.name = in.readString();
    }

    public static final Parcelable.Creator<RoomTypeCrate> CREATOR = new Parcelable.Creator<RoomTypeCrate>() {
        @Override
        public RoomTypeCrate createFromParcel(Parcel source) {
            return new RoomTypeCrate(source);
        }

        @Override
        public RoomTypeCrate[] newArray(int size) {
            DebugAssert.fail();
            return new RoomTypeCrate[size];
        }
    };
}
