/*
 * Implements the raw Parcelable.Creator, building CountriesCrate through its Parcel constructor;
 * newArray reports through ErrorReporter and returns null.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class CountriesCrateCreator implements Parcelable.Creator {
    @Override
    public CountriesCrate createFromParcel(Parcel in) {
        return new CountriesCrate(in);
    }

    @Override
    public CountriesCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
