/*
 * Holds the list of countries, each with its cities, and looks up a city or a country by id over
 * that list. Both lookups scan in list order and report through ErrorReporter when nothing
 * matches.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class CountriesCrate extends BaseCrate implements Parcelable {
    public List<CountryCrate> countries;

    public CountriesCrate() {}

    public CountriesCrate(Parcel in) {
        countries = new ArrayList<CountryCrate>();
        in.readTypedList(countries, CountryCrate.CREATOR);
    }


    /**
     * Searches each country's cities in list order and returns the first city with the given id,
     * skipping countries whose cities list is null. For example, id 7 present in two countries
     * returns the city from the earlier country. countries must be set first, or the loop throws.
     */
    public CityCrate getCityById(int city_id) {
        for (CountryCrate c : countries) {
            if (c.cities == null) {
                continue;
            }
            for (CityCrate city : c.cities) {
                if (city.city_id == city_id) {
                    return city;
                }
            }
        }
        ErrorReporter.report();
        return null;
    }


    /**
     * Returns the first country whose country_id matches; on a miss it reports and returns null,
     * so callers must handle null.
     */
    public CountryCrate getCountryById(int id) {
        CountryCrate returnValue = null;
        for (CountryCrate c : countries) {
            if (c.country_id == id) {
                returnValue = c;
                break;
            }
        }
        if (returnValue == null) {
            ErrorReporter.report();
        }
        return returnValue;
    }


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(countries);
    }

    /**
     * CREATOR is declared with the raw Parcelable.Creator type, so the results of createFromParcel
     * need a cast to CountriesCrate.
     */
    public static final Parcelable.Creator CREATOR = new CountriesCrateCreator();
}
