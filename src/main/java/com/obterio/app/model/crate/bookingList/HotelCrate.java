/*
 * Holds a hotel's id, name, phone, cover photo URL, facility list and extra info, with -1 or "N/A"
 * for unset scalars. The Parcel form is the four scalars, then the facilities as a typed list,
 * then the extra info as a nested parcelable, and the Parcel constructor reads them back in that
 * order. isPhoneAvailable reports whether a phone value replaced the default.
 */
package com.obterio.app.model.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.offer.AdditionInfoCrate;
import com.obterio.app.model.crate.offer.FacilityCrate;

import java.util.ArrayList;
import java.util.List;

public class HotelCrate extends BaseCrate implements Parcelable
{
	public int							   hotel_id		= -1;
	public String						   name			= "N/A";
	public String						   phone		= "N/A";
	public String						   cover_photo_url	= "N/A";
	public List<FacilityCrate>             facilities;
	public AdditionInfoCrate               additional_info;

	public HotelCrate()
	{
		super();
	}

	protected HotelCrate(Parcel in)
	{
		super();
		hotel_id = in.readInt();
		name = in.readString();
		phone = in.readString();
		cover_photo_url = in.readString();
		// readTypedList fills an existing list, so one is created first; entries are rebuilt
		// through FacilityCrate.CREATOR.
		facilities = new ArrayList<FacilityCrate>();
		in.readTypedList(facilities, FacilityCrate.CREATOR);

		// read the same way writeToParcel writes it
		additional_info = (AdditionInfoCrate)in.readParcelable(FacilityCrate.class.getClassLoader());
	}

	public boolean isPhoneAvailable() {
		// Only the exact default "N/A" counts as missing; an empty string, for example, returns
		// true.
		return !phone.equals("N/A");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(hotel_id);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(cover_photo_url);
		dest.writeTypedList(facilities);
		dest.writeParcelable(additional_info, flags);
	}

	public static final Parcelable.Creator<HotelCrate>	CREATOR	= new Parcelable.Creator<HotelCrate>()
																{
																	@Override
																	public HotelCrate createFromParcel(Parcel source)
																	{
																		return new HotelCrate(source);
																	}

																	@Override
																	public HotelCrate[] newArray(int size)
																	{
																		DebugAssert.fail();
																		return null;
																	}
																};
}
