/*
 * Describes one city with its id, name, active flag, optional suggested cities and optional
 * country, and parcels them in a fixed order. A second constructor builds this crate from the
 * app-wide CityCrate type.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class CityCrate extends BaseCrate implements Parcelable {

    // Attributes
    public int city_id = -1;
    public String city_name = "N/A";
    public boolean active_flag = false;
    public SuggestedCitiesCrate suggested_cities = null;
    /**
     * The country type is fully qualified because the simple name CountryCrate in this package
     * refers to the country package's own class.
     */
    public com.obterio.app.crate.offer.CountryCrate country = null;


    public CityCrate() {}

    protected CityCrate(Parcel in) {
        this.city_id = in.readInt();
        this.city_name = in.readString();
        // The boolean travels as one byte, 0x01 for true and 0x00 for false, matching
        // writeToParcel; any nonzero byte reads as true.
        this.active_flag = in.readByte() != 0x00;
        this.suggested_cities = (SuggestedCitiesCrate) in.readParcelable(SuggestedCitiesCrate.class.getClassLoader());
        this.country = (com.obterio.app.crate.offer.CountryCrate) in.readParcelable(com.obterio.app.crate.offer.CountryCrate.class
                .getClassLoader());
    }

    /**
     * Copies only the id and name and marks the city active; suggested_cities and country stay
     * null, which writeParcelable accepts when parcelling.
     */
    public CityCrate(com.obterio.app.crate.CityCrate crate) {
        this.city_id = crate.city_id;
        this.city_name = crate.name;
        this.active_flag = true;
    }


    @Override
    public String toString() { return this.city_name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.city_id);
        out.writeString(this.city_name);
        out.writeByte((byte) (this.active_flag ? 0x01 : 0x00));
        out.writeParcelable(this.suggested_cities, flags);
        out.writeParcelable(this.country, flags);
    }
    public static final Parcelable.Creator<CityCrate> CREATOR = new CityCrateCreator();
}
