/*
 * Describes a country with its id, name, two image urls and an optional city list, and parcels it.
 * Because the city list may be null, writeToParcel first writes a presence byte. That byte is 1
 * when there is a list and 0 when there is none. The Parcel constructor reads this byte to decide
 * whether to read a list or leave the field null.
 */
package com.obterio.app.model.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CountryCrate extends BaseCrate implements Parcelable {

    public int country_id;
    public String country_name;
    public String flag_image_url;
    public String cover_image_url;
    public List<CityCrate> cities;

    public CountryCrate() {

        country_id = -1;
        country_name = "N/A";
        flag_image_url = "N/A";
        cover_image_url = "N/A";
        cities = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.country_id);
        dest.writeString(this.country_name);
        dest.writeString(this.flag_image_url);
        dest.writeString(this.cover_image_url);
        // The marker byte keeps a null list apart from an empty one across a round trip. A null
        // list writes 0 and reads back as null, while an empty list writes 1 and reads back as a
        // new empty list.
        if (cities == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList records each element together with its class, so readList can rebuild it
            // through the class loader it is given.
            dest.writeList(this.cities);
        }
    }

    protected CountryCrate(Parcel in) {
        this.country_id = in.readInt();
        this.country_name = in.readString();
        this.flag_image_url = in.readString();
        this.cover_image_url = in.readString();
        if (in.readByte() == 1) {
            cities = new ArrayList<>();
            // Elements are added to the new list, and CityCrate's class loader resolves the class
            // names stored in the stream.
            in.readList(this.cities, CityCrate.class.getClassLoader());
        } else {
            cities = null;
        }
    }

    public static final Parcelable.Creator<CountryCrate> CREATOR = new Parcelable.Creator<CountryCrate>() {
        @Override
        public CountryCrate createFromParcel(Parcel in) {
            return new CountryCrate(in);
        }

        @Override
        public CountryCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
