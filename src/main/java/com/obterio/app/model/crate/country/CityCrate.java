/*
 * Describes a city with its id, name, place id, active flag and three optional nested objects, and
 * parcels them field by field. The initializers give -1, "N/A", false and null as placeholder
 * values until the fields are assigned. A second constructor converts from the class of the same
 * name in the parent crate package. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.obterio.app.model.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.CityCenterCrate;

@SuppressWarnings("unused")
public class CityCrate extends BaseCrate implements Parcelable {

    public int city_id = -1;
    public String city_name = "N/A";
    public String google_place_id = "N/A";
    public boolean active_flag = false;
    public SuggestedCitiesCrate suggested_cities = null;
    public com.obterio.app.model.crate.offer.CountryCrate country = null;
    public CityCenterCrate city_center = null;

    public CityCrate() {
    }

    @Override
    public String toString() {
        // Returns only the name, so any text built from this object shows the city name rather
        // than the default object identity.
        return city_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.city_id);
        dest.writeString(this.city_name);
        dest.writeString(this.google_place_id);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(active_flag ? (byte) 1 : (byte) 0);
        // Nested objects written with writeParcelable may be null, and readParcelable then hands
        // back null for them.
        dest.writeParcelable(this.suggested_cities, flags);
        dest.writeParcelable(this.country, flags);
        dest.writeParcelable(this.city_center, flags);
    }

    protected CityCrate(Parcel in) {
        this.city_id = in.readInt();
        this.city_name = in.readString();
        this.google_place_id = in.readString();
        this.active_flag = in.readByte() != 0;
        this.suggested_cities = in.readParcelable(SuggestedCitiesCrate.class.getClassLoader());
        this.country = in.readParcelable(com.obterio.app.model.crate.offer.CountryCrate.class.getClassLoader());
        this.city_center = in.readParcelable(CityCenterCrate.class.getClassLoader());
    }

    public static final Parcelable.Creator<CityCrate> CREATOR = new Parcelable.Creator<CityCrate>() {
        @Override
        public CityCrate createFromParcel(Parcel in) {
            return new CityCrate(in);
        }

        @Override
        public CityCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

    /**
     * Fields not copied here, namely google_place_id, suggested_cities and country, keep their
     * initializer values of "N/A" or null, while active_flag is forced to true.
     */
    public CityCrate(com.obterio.app.model.crate.CityCrate cityCrate) {
        city_id = cityCrate.city_id;
        city_name = cityCrate.name;
        active_flag = true;
        city_center = cityCrate.city_center;
    }
}
