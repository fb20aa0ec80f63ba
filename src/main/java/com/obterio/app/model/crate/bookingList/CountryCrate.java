/*
 * Holds a country's id and name, defaulting to -1 and "N/A", and parcels them as an int followed
 * by a string.
 */
package com.obterio.app.model.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class CountryCrate extends BaseCrate implements Parcelable
{
	public int		country_id	= -1;
	public String	name		= "N/A";

	public CountryCrate()
	{

	}

	/**
	 * Overwrites both defaults, so a name written as null comes back null rather than "N/A".
	 */
	protected CountryCrate(Parcel in)
	{
		country_id = in.readInt();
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
		dest.writeInt(country_id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<CountryCrate>	CREATOR	= new Parcelable.Creator<CountryCrate>()
																	{
																		@Override
																		public CountryCrate createFromParcel(Parcel source)
																		{
																			return new CountryCrate(source);
																		}

																		@Override
																		public CountryCrate[] newArray(int size)
																		{
																			DebugAssert.fail();
																			return null;
																		}
																	};
}
