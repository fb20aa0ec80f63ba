/*
 * Describes one country with its id, name, flag and cover image URLs and an optional list of its
 * cities. It parcels these with a marker byte so that a null city list survives the round trip.
 * The CountriesCrate lookups walk the cities list carried here.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class CountryCrate extends BaseCrate implements Parcelable {

    // Attributes
    public int country_id = -1;
    public String country_name = "N/A";
    public String flag_image_url = "N/A";
    public String cover_image_url = "N/A";
    public List<CityCrate> cities = null;


    public CountryCrate() {}

    protected CountryCrate(Parcel in) {
        this.country_id = in.readInt();
        this.country_name = in.readString();
        this.flag_image_url = in.readString();
        this.cover_image_url = in.readString();
        // Reading accepts only 0x01 as present, which matches the bytes writeToParcel writes;
        // readList restores each city through the type that writeList recorded, using CityCrate's
        // class loader.
        if (in.readByte() == 0x01) {
            cities = new ArrayList<CityCrate>();
            in.readList(cities, CityCrate.class.getClassLoader());
        } else {
            cities = null;
        }
    }


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.country_id);
        out.writeString(this.country_name);
        out.writeString(this.flag_image_url);
        out.writeString(this.cover_image_url);
        // For example, a null cities list writes just 0x00 and reads back as null, while an empty
        // list writes 0x01 and size 0 and reads back empty.
        if (cities == null) {
            out.writeByte((byte) (0x00));
        } else {
            out.writeByte((byte) (0x01));
            out.writeList(cities);
        }
    }

    public static final Parcelable.Creator<CountryCrate> CREATOR = new CountryCrateCreator();
}
