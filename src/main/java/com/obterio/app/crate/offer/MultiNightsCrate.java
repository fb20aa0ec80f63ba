/*
 * Groups the price options for stays of two to five nights, one MultiNightCrate per length, and
 * any of them may be null. getNightCntLimit derives the longest offerable stay from which options
 * are present, and getMultiNightCrate maps a night count to its option. All four options are
 * parceled as nested Parcelables in a fixed order.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppLogger;
import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class MultiNightsCrate extends BaseCrate implements Parcelable {

	public MultiNightCrate _2_nights;
	public MultiNightCrate _3_nights;
	public MultiNightCrate _4_nights;
	public MultiNightCrate _5_nights;

	public MultiNightsCrate() {
		super();

		_2_nights = null;
		_3_nights = null;
		_4_nights = null;
		_5_nights = null;
	}

	/**
	 * Counts up from one night while the 2-, 3-, 4- and 5-night options are present, stopping at
	 * the first null. For example, with _2_nights and _3_nights set but _4_nights null, it returns
	 * 3 even if _5_nights is set. The result is always between 1 and 5.
	 */
	public int getNightCntLimit() {

		int limit_ = 1;
		if (null == _2_nights)
			return limit_;

		limit_++;
		if (null == _3_nights)
			return limit_;

		limit_++;
		if (null == _4_nights)
			return limit_;

		limit_++;
		if (null == _5_nights)
			return limit_;

		return 5;
	}

	/**
	 * Only 2 to 5 are valid. Any other count is logged and reported, and null is returned, so
	 * callers get null both for an invalid count and for a missing option.
	 */
	public MultiNightCrate getMultiNightCrate(final int p_nights_) {

		switch (p_nights_) {
		case 2:
			return _2_nights;
		case 3:
			return _3_nights;
		case 4:
			return _4_nights;
		case 5:
			return _5_nights;
		}

		AppLogger.log("getMultiNightCrate", Integer.toString(p_nights_));
		ErrorReporter.report();
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(_2_nights, flags);
		dest.writeParcelable(_3_nights, flags);
		dest.writeParcelable(_4_nights, flags);
		dest.writeParcelable(_5_nights, flags);
	}

	protected MultiNightsCrate(Parcel in) {
		_2_nights = in.readParcelable(MultiNightCrate.class.getClassLoader());
		_3_nights = in.readParcelable(MultiNightCrate.class.getClassLoader());
		_4_nights = in.readParcelable(MultiNightCrate.class.getClassLoader());
		_5_nights = in.readParcelable(MultiNightCrate.class.getClassLoader());
	}

	public static final Creator<MultiNightsCrate> CREATOR = new Creator<MultiNightsCrate>() {
		public MultiNightsCrate createFromParcel(Parcel source) {
			return new MultiNightsCrate(source);
		}

		public MultiNightsCrate[] newArray(int size) {
			ErrorReporter.report();
			return null;
		}
	};
}
