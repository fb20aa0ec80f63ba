/*
 * Holds a place id, a flag and a polygon of LatLngModel points, and copies them through an Android
 * Parcel in the order id, flag, polygon.
 */
package com.obterio.app.model.crate.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class GooglePlaceDetailsCrate extends BaseCrate implements Parcelable {

    public String               id;
    public boolean              use_place_id;
    public List<LatLngModel>    polygon;

    public GooglePlaceDetailsCrate() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Stored as one byte, 1 for true and 0 for false; the constructor reads any non-zero byte
        // back as true.
        dest.writeByte((byte) (this.use_place_id ? 1 : 0));
        dest.writeTypedList(this.polygon);
    }

    protected GooglePlaceDetailsCrate(Parcel in) {
        this.id = in.readString();
        this.use_place_id = in.readByte() != 0;
        // Each point is rebuilt through LatLngModel.CREATOR, and a null polygon written by
        // writeTypedList comes back as null.
        this.polygon = in.createTypedArrayList(LatLngModel.CREATOR);
    }

    public static final Creator CREATOR = new Creator() {
        public GooglePlaceDetailsCrate createFromParcel(Parcel source) {
            return new GooglePlaceDetailsCrate(source);
        }

        public Object[] newArray(int size) {
            return new GooglePlaceDetailsCrate[size];
        }
    };
}
