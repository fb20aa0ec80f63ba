/*
 * Holds one inviter's ranking entry: invitee count, user id, name, country, flag image and a total
 * amount. It moves through a Parcel in a fixed order that differs slightly from the field
 * declaration order.
 */
package com.obterio.app.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

public class TopInvitersCrate extends BaseCrate implements Parcelable{
	public int invitee_number = DEFAULT_INT;
	public int user_id = DEFAULT_INT;
	public String full_name = DEFAULT_STRING;
	public String country_code = DEFAULT_STRING;
    public String flag_image_url = DEFAULT_STRING;
	/**
	 * DEFAULT_DOUBLE is -1, so an unset total reads as -1.0.
	 */
	public double total_amount = DEFAULT_DOUBLE;

	public TopInvitersCrate(Parcel in) {
		invitee_number = in.readInt();
		user_id = in.readInt();
		full_name = in.readString();
		// The flag URL is read before the country code. This matches writeToParcel, not the order
		// in which the fields are declared.
		flag_image_url = in.readString();
		country_code = in.readString();
		total_amount = in.readDouble();
	}

	public TopInvitersCrate() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings are written as full name, flag URL, country code; the constructor must read them
		// in that same order.
		dest.writeInt(invitee_number);
		dest.writeInt(user_id);
		dest.writeString(full_name);
		dest.writeString(flag_image_url);
		dest.writeString(country_code);
		dest.writeDouble(total_amount);
	}

	public static final Creator<TopInvitersCrate> CREATOR = new Creator<TopInvitersCrate>() {
		@Override
		public TopInvitersCrate createFromParcel(Parcel in) {
			return new TopInvitersCrate(in);
		}

		@Override
		public TopInvitersCrate[] newArray(int size) {
		    ErrorReporter.report();
			return null;
		}
	};
}
