/*
 * Holds a payment's method name, a status crate, an offline payment code with a due time in
 * seconds, a creation timestamp and a flag telling whether cancelling is available. The status
 * getters return the code or name only when present. The Parcel form writes the fields in
 * declaration order, with the boolean encoded as one byte.
 */
package com.obterio.app.model.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class PaymentInfoCrate extends BaseCrate implements Parcelable
{

	public String					   method					= "N/A";
	public BookingStatusCrate		   status					= null;
	public String					   offline_payment_code	    = "N/A";
	public int						   offline_payment_due_time_seconds	= -1;
	public int						   _created_timestamp		= -1;
	public boolean                     cancel_booking_available_flag = false;

	public PaymentInfoCrate()
	{

	}

	protected PaymentInfoCrate(Parcel in)
	{
		method = in.readString();
		// Uses the same BookingStatusCrate type as BookingCrate's booking_status, so the status
		// getters here follow the same null-or-empty rule.
		status = in.readParcelable(BookingStatusCrate.class.getClassLoader());
		offline_payment_code = in.readString();
		offline_payment_due_time_seconds = in.readInt();
		_created_timestamp = in.readInt();
		// Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
		cancel_booking_available_flag = in.readByte() != 0;
	}

	public String getBookingStatusCode() {
		// Null when the status crate is missing or its code is empty under the inherited isEmpty.
		if (status != null && !isEmpty(status.code)) {
			return status.code;
		}
		return null;
	}

	public String getBookingStatusName() {
		// Same rule applied to the name, returning its raw text.
		if (status != null && !isEmpty(status.name)) {
			return status.name;
		}
		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(method);
		dest.writeParcelable(status, flags);
		dest.writeString(offline_payment_code);
		dest.writeInt(offline_payment_due_time_seconds);
		dest.writeInt(_created_timestamp);
		dest.writeByte((byte) (cancel_booking_available_flag ? 0x01 : 0x00));
	}

	public static final Parcelable.Creator<PaymentInfoCrate>	CREATOR	= new Parcelable.Creator<PaymentInfoCrate>()
																		{
																			@Override
																			public PaymentInfoCrate createFromParcel(Parcel source)
																			{
																				return new PaymentInfoCrate(source);
																			}

																			@Override
																			public PaymentInfoCrate[] newArray(int size)
																			{
																				return new PaymentInfoCrate[size];
																			}
																		};
}
