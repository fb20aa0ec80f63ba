/*
 * Wraps a list of BookingCrate items and a saving amount string and parcels them, using a leading
 * byte to tell a null list from a present one.
 */
package com.obterio.app.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class BookingListCrate extends BaseCrate implements Parcelable {

    // Attributes
    public List<BookingCrate> bookings = null;
    public String saving_amt = "N/A";

    public BookingListCrate() {}

    protected BookingListCrate(Parcel in) {
        // A 0x00 marker means writeToParcel saw a null list; any other byte means a list follows,
        // which readList appends into a fresh ArrayList. For example, an empty list writes 0x01
        // and then size 0, and it comes back empty, not null.
        if (in.readByte() != 0x00) {
            bookings = new ArrayList<BookingCrate>();
            in.readList(bookings, BookingCrate.class.getClassLoader());
        } else {
            bookings = null;
        }
        saving_amt = in.readString();
    }


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (bookings == null) {
            out.writeByte((byte) (0x00));
        } else {
            out.writeByte((byte) (0x01));
            out.writeList(bookings);
        }
        out.writeString(saving_amt);
    }

    public static final Parcelable.Creator<BookingListCrate> CREATOR = new BookingListCrateCreator();
}
