/*
 * Describes one place suggestion by id, description and hotel-count text, with an optional
 * GooglePlaceDetailsCrate nested inside it. writeToParcel writes the three strings and then the
 * nested crate, and the Parcel constructor reads them back in that order.
 */
package com.obterio.app.model.crate.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class GooglePlacesCrate extends BaseCrate implements Parcelable {

    public String                       place_id;
    public String                       place_description;
    /**
     * Kept as a String, so it passes through the parcel as text, not as a number.
     */
    public String                       place_number_of_hotels;
    public GooglePlaceDetailsCrate      googlePlaceDetailsCrate;

    public GooglePlacesCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.place_id);
        dest.writeString(this.place_description);
        dest.writeString(this.place_number_of_hotels);
        // writeParcelable stores the nested crate's class name ahead of its fields, and a null
        // crate is written as null and read back as null.
        dest.writeParcelable(this.googlePlaceDetailsCrate, flags);
    }

    protected GooglePlacesCrate(Parcel in) {
        this.place_id = in.readString();
        this.place_description = in.readString();
        this.place_number_of_hotels = in.readString();
        // The class loader lets readParcelable find GooglePlaceDetailsCrate from the class name
        // written above.
        this.googlePlaceDetailsCrate = in.readParcelable(GooglePlaceDetailsCrate.class.getClassLoader());
    }

    public static final Parcelable.Creator<GooglePlacesCrate> CREATOR = new Parcelable.Creator<GooglePlacesCrate>() {
        public GooglePlacesCrate createFromParcel(Parcel in) {
            return new GooglePlacesCrate(in);
        }

        public GooglePlacesCrate[] newArray(int size) {
            return new GooglePlacesCrate[size];
        }
    };
}
