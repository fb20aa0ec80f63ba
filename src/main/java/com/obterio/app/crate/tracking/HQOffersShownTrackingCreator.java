/*
 * Rebuilds HQOffersShownTrackingCrate objects from a Parcel through the crate's protected
 * constructor, and returns typed arrays of the requested size whose entries start as null.
 */
package com.obterio.app.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

final class HQOffersShownTrackingCreator implements Parcelable.Creator<HQOffersShownTrackingCrate> {
    public HQOffersShownTrackingCrate createFromParcel(Parcel in) {
        return new HQOffersShownTrackingCrate(in);
    }

    public HQOffersShownTrackingCrate[] newArray(int size) {
        return new HQOffersShownTrackingCrate[size];
    }
}
