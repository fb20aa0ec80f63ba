/*
 * A parcelable pair of strings: writeToParcel writes code then name, and the Parcel constructor
 * reads them back in that same order, so the two must change together. CREATOR is the entry
 * Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.obterio.app.model.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

/**
 * A status of a booking or of its payment: its code (ACTIVE, WAITING, CANCELLED, IN_PROGRESS,
 * PAYMENT_PENDING ...) and the name shown for it. Both are null until parsed.
 */
public class BookingStatusCrate extends BaseCrate implements Parcelable
{
	public String	code	= null;
	public String	name	= null;

	public BookingStatusCrate()
	{

	}

	protected BookingStatusCrate(Parcel in)
	{
		// Reads in write order; swapping these two lines would put the name into code.
		code = in.readString();
		name = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(code);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<BookingStatusCrate>	CREATOR	= new Parcelable.Creator<BookingStatusCrate>()
																		{
																			@Override
																			public BookingStatusCrate createFromParcel(Parcel source)
																			{
																				return new BookingStatusCrate(source);
																			}

																			@Override
																			public BookingStatusCrate[] newArray(int size)
																			{
																				return new BookingStatusCrate[size];
																			}
																		};
}
