/*
 * Carries a city's center coordinates as nullable boxed doubles and moves them through a Parcel.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class CityCenterCrate extends BaseCrate implements Parcelable {
    /**
     * Boxed so that an absent coordinate stays null; unlike the other crates, no sentinel default
     * is assigned here.
     */
    public Double latitude;
    public Double longitude;

    public CityCenterCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null coordinate survives the round trip.
        // The reader casts each value back to Double in the same order.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    protected CityCenterCrate(Parcel in) {
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<CityCenterCrate> CREATOR = new Parcelable.Creator<CityCenterCrate>() {
        @Override
        public CityCenterCrate createFromParcel(Parcel source) {
            return new CityCenterCrate(source);
        }

        @Override
        public CityCenterCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
