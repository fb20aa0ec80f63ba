/*
 * Groups the current weather reading with a list of daily readings and parcels both. The current
 * reading is written as a nested Parcelable. The daily list is written as a typed list and read
 * back through WeatherCrate.CREATOR. The read order in the Parcel constructor must match
 * writeToParcel.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class WeathersCrate extends BaseCrate implements Parcelable {

    public WeatherCrate currently;
    public List<WeatherCrate> daily;

    public WeathersCrate() {
    }

    WeathersCrate(final Parcel source) {
        currently = source.readParcelable(WeatherCrate.class.getClassLoader());

        // A new list is created first because readTypedList fills an existing list rather than
        // returning one.
        daily = new ArrayList<WeatherCrate>();
        source.readTypedList(daily, WeatherCrate.CREATOR);
    }

    public static Parcelable.Creator<WeathersCrate> CREATOR = new Parcelable.Creator<WeathersCrate>() {

        @Override
        public WeathersCrate createFromParcel(final Parcel source) {
            return new WeathersCrate(source);
        }

        @Override
        public WeathersCrate[] newArray(final int size) {
            return new WeathersCrate[size];
        }
    };

    public WeatherCrate getCurrentlyWeather() {
        return currently;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(currently, flags);
        // Written after the current reading, matching the constructor's read order.
        dest.writeTypedList(daily);
    }
}
