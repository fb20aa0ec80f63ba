/*
 * Holds a list of countries, each with its own cities, and looks them up by id across that tree.
 * Both lookups walk the lists in order and return the first match. When nothing matches, they call
 * DebugAssert.fail and then return null, so callers must handle a null result. The countries are
 * parcelled as a typed list, and the Parcel constructor reads them back with CountryCrate.CREATOR.
 */
package com.obterio.app.model.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CountriesCrate extends BaseCrate implements Parcelable {

    public List<CountryCrate> countries;

    /**
     * Checks every city of every country, so the cost grows with the total number of cities. When
     * two cities share an id, the one that comes first in list order is returned.
     */
    public CityCrate getCityById(int city_id) {

        for (CountryCrate countryCrate : countries) {
            for (CityCrate cityCrate : countryCrate.cities) {
                if (cityCrate.city_id == city_id) {
                    return cityCrate;
                }
            }
        }

        DebugAssert.fail();
        return null;
    }

    public CountryCrate getCountryById(int country_id) {
        for (CountryCrate countryCrate : countries) {
            if (countryCrate.country_id == country_id) {
                return countryCrate;
            }
        }

        DebugAssert.fail();
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(countries);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CountriesCrate createFromParcel(Parcel in) {
            return new CountriesCrate(in);
        }

        @Override
        public CountriesCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

    public CountriesCrate() {

    }

    /**
     * The list is created before readTypedList because that call fills an existing list and does
     * not create one.
     */
    public CountriesCrate(Parcel in) {
        countries = new ArrayList<>();
        in.readTypedList(countries, CountryCrate.CREATOR);
    }
}
