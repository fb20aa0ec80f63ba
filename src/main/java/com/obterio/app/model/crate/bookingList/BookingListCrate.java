/*
 * Holds a list of bookings plus a saving amount string and can look up a booking by order id. The
 * Parcel form is a presence byte, then the list if present, then the saving amount.
 */
package com.obterio.app.model.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class BookingListCrate extends BaseCrate implements Parcelable
{

	public List<BookingCrate>	bookings		= null;
	/**
	 * Stays "N/A" until assigned; it is parcelled after the list in both directions.
	 */
	public String				saving_amt = "N/A";

	public BookingListCrate()
	{

	}

	/**
	 * A leading byte marks whether the list was written; 0 means null and bookings stays null.
	 */
	protected BookingListCrate(Parcel in) {
		if (in.readByte() != 0x00) {
			bookings = new ArrayList<BookingCrate>();
			in.readList(bookings, BookingCrate.class.getClassLoader());
		}
		saving_amt = in.readString();
	}

	/**
	 * Linear scan returning the first booking whose order_id matches; null when the list is null
	 * or nothing matches, and with duplicate ids the earliest wins.
	 */
	public BookingCrate getBookingFromOrderId(int orderId) {
		if (bookings != null) {
			for (BookingCrate booking : bookings) {
				if (booking.order_id == orderId) {
					return booking;
				}
			}
		}
		return null;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (bookings == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			// writeList stores each element with its class, so readList can rebuild BookingCrate
			// objects with the class loader given on the read side.
			dest.writeList(bookings);
		}
		dest.writeString(saving_amt);
	}

	public static final Parcelable.Creator<BookingListCrate>	CREATOR	= new Parcelable.Creator<BookingListCrate>()
																		{
																			@Override
																			public BookingListCrate createFromParcel(Parcel source)
																			{
																				return new BookingListCrate(source);
																			}

																			@Override
																			public BookingListCrate[] newArray(int size)
																			{
																				return new BookingListCrate[size];
																			}
																		};
}
