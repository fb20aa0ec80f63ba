/*
 * Unparcels CityCrate through its protected Parcel constructor; newArray reports through
 * ErrorReporter and returns null whatever the size.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class CityCrateCreator implements Parcelable.Creator<CityCrate> {
    @Override
    public CityCrate createFromParcel(Parcel in) {
        return new CityCrate(in);
    }

    @Override
    public CityCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
