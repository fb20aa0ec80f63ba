/*
 * Carries two description texts, description and description_plain, and parcels them as two
 * strings that are written and read in the same order. The no-argument constructor sets both to
 * "N/A", while the Parcel constructor takes whatever strings the stream holds, including null.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

@SuppressWarnings("unused")
public class AboutHotelCrate extends BaseCrate implements Parcelable {

    public String description;
    public String description_plain;

    public AboutHotelCrate() {

        description = "N/A";
        description_plain = "N/A";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.description_plain);
    }

    protected AboutHotelCrate(Parcel in) {
        this.description = in.readString();
        this.description_plain = in.readString();
    }

    public static final Parcelable.Creator<AboutHotelCrate> CREATOR = new Parcelable.Creator<AboutHotelCrate>() {
        @Override
        public AboutHotelCrate createFromParcel(Parcel source) {
            return new AboutHotelCrate(source);
        }

        @Override
        public AboutHotelCrate[] newArray(int size) {
            // Returns an array of the requested length with every slot null, which is what
            // Parcelable.Creator expects.
            return new AboutHotelCrate[size];
        }
    };
}
