/*
 * Unparcels HotelCrate through its protected Parcel constructor; asking for an array reports
 * through ErrorReporter and returns null whatever the size.
 */
package com.obterio.app.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class HotelCrateCreator implements Parcelable.Creator<HotelCrate> {
    @Override
    public HotelCrate createFromParcel(Parcel in) {
        return new HotelCrate(in);
    }

    @Override
    public HotelCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
