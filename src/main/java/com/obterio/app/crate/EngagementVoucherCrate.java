/*
 * Carries five long values, one per sharing channel, each defaulting to -1 until set, and moves
 * them through a Parcel in a fixed order.
 */
package com.obterio.app.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

public class EngagementVoucherCrate extends BaseCrate implements Parcelable {
	public long facebook = DEFAULT_LONG;
	public long twitter = DEFAULT_LONG;
	public long sms = DEFAULT_LONG;
	public long email = DEFAULT_LONG;
	public long linkedin = DEFAULT_LONG;

	public EngagementVoucherCrate() {
	}

	protected EngagementVoucherCrate(Parcel in) {
		facebook = in.readLong();
		twitter = in.readLong();
		sms = in.readLong();
		email = in.readLong();
		linkedin = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these five longs by position, so any reordering here must
		// be repeated there, or values land in the wrong fields.
		dest.writeLong(facebook);
		dest.writeLong(twitter);
		dest.writeLong(sms);
		dest.writeLong(email);
		dest.writeLong(linkedin);
	}

	public static final Creator<EngagementVoucherCrate> CREATOR = new Creator<EngagementVoucherCrate>() {
		@Override
		public EngagementVoucherCrate createFromParcel(Parcel in) {
			return new EngagementVoucherCrate(in);
		}

		@Override
		public EngagementVoucherCrate[] newArray(int size) {
		    ErrorReporter.report();
			return null;
		}
	};
}
