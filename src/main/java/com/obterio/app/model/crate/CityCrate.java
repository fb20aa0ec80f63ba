/*
 * Holds a city's id, name and optional center. It can be built empty, from an id alone, or from a
 * country-level city record, and it round-trips through a Parcel.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class CityCrate extends BaseCrate implements Parcelable {
    public int city_id = BaseCrate.DEFAULT_INT;
    public String name = BaseCrate.DEFAULT_STRING;
    /**
     * Stays null until it is filled; writeParcelable and readParcelable both carry a null center
     * through.
     */
    public CityCenterCrate city_center = null;

    public CityCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CityCrate(int cityId) {
        city_id = cityId;
        // Uses an empty string rather than the sentinel, so isEmpty still reports true through its
        // empty-string check.
        name = "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id, name, center is the order the Parcel constructor reads back.
        dest.writeInt(this.city_id);
        dest.writeString(this.name);
        dest.writeParcelable(this.city_center, flags);
    }

    protected CityCrate(Parcel in) {
        this.city_id = in.readInt();
        this.name = in.readString();
        this.city_center = in.readParcelable(CityCenterCrate.class.getClassLoader());
    }

    /**
     * Maps a record from the country package; the center object is shared by reference, not
     * copied.
     */
    public CityCrate(com.obterio.app.model.crate.country.CityCrate city) {
        this.city_id = city.city_id;
        this.name = city.city_name;
        this.city_center = city.city_center;
    }

    public static final Parcelable.Creator<CityCrate> CREATOR = new Parcelable.Creator<CityCrate>() {
        @Override
        public CityCrate createFromParcel(Parcel source) {
            return new CityCrate(source);
        }

        @Override
        public CityCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
