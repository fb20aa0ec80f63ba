/*
 * Unparcels BookingCrate by passing the Parcel to its protected constructor; newArray reports
 * through ErrorReporter and returns null for any size.
 */
package com.obterio.app.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class BookingCrateCreator implements Parcelable.Creator<BookingCrate> {
    @Override
    public BookingCrate createFromParcel(Parcel in) {
        return new BookingCrate(in);
    }

    @Override
    public BookingCrate[] newArray(int size) {
        ErrorReporter.report();
        return null;
    }
}
