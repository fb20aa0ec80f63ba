/*
 * Bundles a search query with its hotel hits and place suggestions and copies them through an
 * Android Parcel, with each list going through its element's own CREATOR.
 */
package com.obterio.app.model.crate.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsCrate extends BaseCrate implements Parcelable {

    public String search;

    /**
     * Null until set, but never null after a parcel round trip, because the constructor always
     * builds a new list.
     */
    public List<SearchHotelCrate> hotels = null;
    public List<GooglePlacesCrate>   google_places = null;

    public SearchResultsCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.search);
        dest.writeTypedList(hotels);
        dest.writeTypedList(google_places);
    }

    protected SearchResultsCrate(Parcel in) {
        this.search = in.readString();
        // readTypedList fills the fresh list, and a null list written as -1 adds nothing, so a
        // null list comes back as an empty one.
        this.hotels = new ArrayList<>();
        in.readTypedList(hotels, SearchHotelCrate.CREATOR);
        this.google_places = new ArrayList<>();
        in.readTypedList(this.google_places, GooglePlacesCrate.CREATOR);
    }

    public static final Creator CREATOR = new Creator() {
        public SearchResultsCrate createFromParcel(Parcel source) {
            return new SearchResultsCrate(source);
        }

        public Object[] newArray(int size) {
            return new Object[size];
        }
    };
}
