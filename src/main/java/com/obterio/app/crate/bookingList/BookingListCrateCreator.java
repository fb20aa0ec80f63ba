/*
 * Unparcels BookingListCrate through its Parcel constructor and, unlike the other creators here,
 * builds a real array of the requested size.
 */
package com.obterio.app.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

final class BookingListCrateCreator implements Parcelable.Creator<BookingListCrate> {
    @Override
    public BookingListCrate createFromParcel(Parcel in) {
        return new BookingListCrate(in);
    }

    @Override
    public BookingListCrate[] newArray(int size) {
        return new BookingListCrate[size];
    }
}
