/*
 * Rebuilds HQEventTrackingCrate objects from a Parcel by handing it to the crate's protected
 * constructor, which is reachable because both classes share a package.
 */
package com.obterio.app.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class HQEventTrackingCreator implements Parcelable.Creator<HQEventTrackingCrate> {
    public HQEventTrackingCrate createFromParcel(Parcel in) {
        return new HQEventTrackingCrate(in);
    }

    public HQEventTrackingCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
