/*
 * Parcelable creator for AdditionInfoCrate. createFromParcel calls the protected Parcel
 * constructor, and newArray calls ErrorReporter.report() and returns null.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class AdditionInfoCrateCreator implements Parcelable.Creator<AdditionInfoCrate> {
    @Override
    public AdditionInfoCrate createFromParcel(Parcel source) {
        return new AdditionInfoCrate(source);
    }

    @Override
    public AdditionInfoCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
