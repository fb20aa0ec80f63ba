/*
 * Holds one hotel search hit (id, name, distance, city, country and cover image) and copies it
 * through an Android Parcel, with writeToParcel and the Parcel constructor using the same order so
 * each int and string lands back in its own field.
 */
package com.obterio.app.model.crate.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class SearchHotelCrate extends BaseCrate implements Parcelable {

    public int     hotel_id;
    public String name;
    /**
     * Parcelled with writeInt between name and city; because hotel_id is also an int, swapping the
     * two in only one of the two methods would mix them up without any error.
     */
    public int     distance;
    public String city;
    public String country;
    public String cover_image;

    public SearchHotelCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hotel_id);
        dest.writeString(this.name);
        dest.writeInt(this.distance);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.cover_image);
    }

    /**
     * Reads the two ints and four strings in writeToParcel's order; a string written as null reads
     * back as null.
     */
    protected SearchHotelCrate(Parcel in) {
        this.hotel_id = in.readInt();
        this.name = in.readString();
        this.distance = in.readInt();
        this.city = in.readString();
        this.country = in.readString();
        this.cover_image = in.readString();
    }

    public static final Parcelable.Creator<SearchHotelCrate> CREATOR = new Parcelable.Creator<SearchHotelCrate>() {
        public SearchHotelCrate createFromParcel(Parcel in) {
            return new SearchHotelCrate(in);
        }

        public SearchHotelCrate[] newArray(int size) {
            return new SearchHotelCrate[size];
        }
    };
}
