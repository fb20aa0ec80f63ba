/*
 * Holds one weather reading (position, a time text, a summary, an icon URL and a Celsius
 * temperature kept as text) and moves it through an Android Parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so adding or reordering a field needs
 * the same change in both places.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class WeatherCrate extends BaseCrate implements Parcelable {

    public double latitude;
    public double longitude;

    public String timeString;
    public String summary;
    public String iconUrl;
    public String tempCelsius;

    public WeatherCrate() {
    }

    /**
     * Package-private because it is only reached through CREATOR.
     */
    WeatherCrate(final Parcel source) {
        latitude = source.readDouble();
        longitude = source.readDouble();
        timeString = source.readString();
        summary = source.readString();
        iconUrl = source.readString();
        tempCelsius = source.readString();
    }

    /**
     * WeathersCrate also uses this creator to rebuild its daily list.
     */
    public static final Parcelable.Creator<WeatherCrate> CREATOR = new Parcelable.Creator<WeatherCrate>() {

        @Override
        public WeatherCrate createFromParcel(final Parcel source) {
            return new WeatherCrate(source);
        }

        @Override
        public WeatherCrate[] newArray(final int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(timeString);
        dest.writeString(summary);
        dest.writeString(iconUrl);
        dest.writeString(tempCelsius);
    }

}
