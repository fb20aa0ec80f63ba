/*
 * A small country record with an id and a name, starting as -1 and "N/A" and parcelled as an int
 * followed by a string. Unlike the CountryCrate in the country package, it carries no cities or
 * images.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class CountryCrate extends BaseCrate implements Parcelable {

    public int country_id;
    public String name;

    public CountryCrate() {

        country_id = -1;
        name = "N/A";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.country_id);
        dest.writeString(this.name);
    }

    /**
     * Reads must follow the write order, with the id first and then the name.
     */
    protected CountryCrate(Parcel in) {
        this.country_id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<CountryCrate> CREATOR = new Parcelable.Creator<CountryCrate>() {
        @Override
        public CountryCrate createFromParcel(Parcel in) {
            return new CountryCrate(in);
        }

        @Override
        public CountryCrate[] newArray(int size) {
            return new CountryCrate[size];
        }
    };
}
