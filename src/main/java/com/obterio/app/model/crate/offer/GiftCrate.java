/*
 * A parcelable holding one string, name, which writeToParcel and the Parcel constructor carry and
 * CREATOR rebuilds from a Parcel.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

/**
 * A gift the hotel gives with a booking, known by its name.
 */
public class GiftCrate extends BaseCrate implements Parcelable {

    /**
     * A new gift shows "N/A" until a name is assigned; a Parcel carrying a null name replaces it
     * with null.
     */
    public String name = "N/A";

    public GiftCrate() {
    }

    protected GiftCrate(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<GiftCrate> CREATOR = new Parcelable.Creator<GiftCrate>() {
        @Override
        public GiftCrate createFromParcel(Parcel in) {
            return new GiftCrate(in);
        }

        @Override
        public GiftCrate[] newArray(int size) {
            return new GiftCrate[size];
        }
    };
}
