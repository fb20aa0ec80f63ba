/*
 * Holds a loyalty programme's identity, card details, points and status, plus an optional nested
 * crate for progress to the next level. Int fields start at -1, which isDefaultValue detects, and
 * string fields start at the placeholder. The object moves through a Parcel field by field, and
 * its Creator builds real arrays.
 */
package com.obterio.app.crate;

import android.os.Parcel;
import android.os.Parcelable;

public class LoyaltyDetailCrate extends BaseCrate implements Parcelable {
	public int loyalty_program_id = DEFAULT_INT;
	public String loyalty_program_code = DEFAULT_STRING;
	public String loyalty_program_name = DEFAULT_STRING;
	public String loyalty_program_description = DEFAULT_STRING;
	public String loyalty_program_logo_url = DEFAULT_STRING;
	public String loyalty_card_code = DEFAULT_STRING;
	public int points_earned = DEFAULT_INT;
	public String card_number = DEFAULT_STRING;
	public int bookings_per_year = DEFAULT_INT;
	public String current_status = DEFAULT_STRING;
	/**
	 * May stay null. writeParcelable and readParcelable carry a null through the Parcel, so
	 * callers must allow for it after unparcelling.
	 */
	public PathNextLevelCrate path_to_next_level = null;

	public LoyaltyDetailCrate() {
	}

	protected LoyaltyDetailCrate(Parcel in) {
		loyalty_program_id = in.readInt();
		loyalty_program_code = in.readString();
		loyalty_program_name = in.readString();
		loyalty_program_description = in.readString();
		loyalty_program_logo_url = in.readString();
		loyalty_card_code = in.readString();
		points_earned = in.readInt();
		card_number = in.readString();
		bookings_per_year = in.readInt();
		current_status = in.readString();
		path_to_next_level = in.readParcelable(PathNextLevelCrate.class.getClassLoader());
	}

	/**
	 * Only the programme code is set. Every other field keeps its default; for example,
	 * loyalty_program_id stays -1, so isDefaultValue(loyalty_program_id) returns true.
	 */
	public LoyaltyDetailCrate(String loyalty_program_code) {
		this.loyalty_program_code = loyalty_program_code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence is int, five strings, int, string, int, string, nested crate. The Parcel
		// constructor reads by position, so both sides must change together.
		dest.writeInt(loyalty_program_id);
		dest.writeString(loyalty_program_code);
		dest.writeString(loyalty_program_name);
		dest.writeString(loyalty_program_description);
		dest.writeString(loyalty_program_logo_url);
		dest.writeString(loyalty_card_code);
		dest.writeInt(points_earned);
		dest.writeString(card_number);
		dest.writeInt(bookings_per_year);
		dest.writeString(current_status);
		dest.writeParcelable(path_to_next_level, flags);
	}

	public static final Creator<LoyaltyDetailCrate> CREATOR = new Creator<LoyaltyDetailCrate>() {
		@Override
		public LoyaltyDetailCrate createFromParcel(Parcel in) {
			return new LoyaltyDetailCrate(in);
		}

		@Override
		public LoyaltyDetailCrate[] newArray(int size) {
			return new LoyaltyDetailCrate[size];
		}
	};
}
