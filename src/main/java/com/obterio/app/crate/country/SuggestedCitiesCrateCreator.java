/*
 * Unparcels SuggestedCitiesCrate through its package-private Parcel constructor, which it can call
 * because both share the package; newArray reports through ErrorReporter and returns null.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class SuggestedCitiesCrateCreator implements Parcelable.Creator<SuggestedCitiesCrate> {
    @Override
    public SuggestedCitiesCrate createFromParcel(Parcel in) {
        return new SuggestedCitiesCrate(in);
    }

    @Override
    public SuggestedCitiesCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
