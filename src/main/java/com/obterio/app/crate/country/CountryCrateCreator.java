/*
 * Unparcels CountryCrate through its protected Parcel constructor; newArray reports through
 * ErrorReporter and returns null whatever the size.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class CountryCrateCreator implements Parcelable.Creator<CountryCrate> {
    @Override
    public CountryCrate createFromParcel(Parcel in) {
        return new CountryCrate(in);
    }

    @Override
    public CountryCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
