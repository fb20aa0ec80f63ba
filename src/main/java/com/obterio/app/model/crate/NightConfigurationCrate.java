/*
 * Describes a stay as a check-in offset in days plus a night count, both relative to the check-in
 * date held by SearchPreferences. The limit methods clamp that pair to what an offer's price table
 * or an advance-booking bound allows. The date getters turn the offsets into absolute dates.
 * equals and hashCode use only these two ints, and the pair is parcelled in the same order.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.common.CalendarUtils;

import java.util.Date;

public class NightConfigurationCrate extends BaseCrate implements Parcelable {
	public int checkInDateRel = 0;      // days after the current date
	/**
	 * The check-out date falls nightCnt days after the check-in date.
	 */
	public int nightCnt = 1;

	public NightConfigurationCrate() {
	}

	public NightConfigurationCrate(int checkInDateRel, int nightCnt) {
		this.checkInDateRel = checkInDateRel;
		this.nightCnt = nightCnt;
	}

	public NightConfigurationCrate(NightConfigurationCrate value) {
		this.checkInDateRel = value.checkInDateRel;
		this.nightCnt = value.nightCnt;
	}

	protected NightConfigurationCrate(Parcel in) {
		checkInDateRel = in.readInt();
		nightCnt = in.readInt();
	}

	/**
	 * With no prices (none or an empty table, an offer without rooms), this resets to day 0 with
	 * one night. Otherwise it caps the check-in day first, then caps nights using that capped day.
	 */
	public void limitMaximumConfiguration(OfferCrate offer) {
		if (null == offer.prices || offer.prices.getCheckInDateAvailable().isEmpty()) {
			checkInDateRel = 0;
			nightCnt = 1;
			return;
		}

		// For example, day 10 with a maximum check-in of 7 becomes 7. The night limit below is
		// then looked up for that capped day.
		if (checkInDateRel > offer.prices.getMaxCheckinDate()) {
			checkInDateRel = offer.prices.getMaxCheckinDate();
		}

		if (nightCnt > offer.prices.getMaxNight(checkInDateRel)) {
			nightCnt = offer.prices.getMaxNight(checkInDateRel);
		}

		// If the capped pair still has no positive night count or no price, the loops try every
		// available day and night. Each positive night overwrites the previous pick, so the last
		// such pair in iteration order is kept. With no positive night anywhere, the values stay
		// as they were.
		if (nightCnt < 1 || null == offer.prices.getPrice(this)) {
			// brute force
			for (int month_date : offer.prices.getCheckInDateAvailable())
				for (int night : offer.prices.getNightsAvailable(month_date))
					if (night > 0) {
						checkInDateRel = month_date;
						nightCnt = night;
					}
		}
	}

    /**
     * @param overlimit first relative check-in day that is no longer allowed
     * @return true if checkInDateRel was lowered
     */
    public boolean limitMaximumAdvanceCheckInConfiguration(int overlimit) {
        boolean modified = false;
        // For example, an overlimit of 30 lowers day 30 or any later day to 29, while day 29 is
        // left untouched.
        if (checkInDateRel >= overlimit) {
            checkInDateRel = overlimit - 1;
            modified = true;
        }
        return modified;
    }

    public Date getCheckInDate() {
		// Both dates are offsets from the preferences' check-in date, so changing that date shifts
		// them without touching this object.
		Date d0 = SearchPreferences.getInstance().getCheckInDate();
		ErrorReporter.checkNotNull(d0);
		return CalendarUtils.addDays(d0, checkInDateRel);
	}

	public Date getCheckOutDate() {
		Date d0 = SearchPreferences.getInstance().getCheckInDate();
		ErrorReporter.checkNotNull(d0);
		// For example, an offset of 2 with 3 nights gives the base date plus 5 days.
		return CalendarUtils.addDays(d0, checkInDateRel + nightCnt);
	}

	@Override
	public boolean equals(Object o) {
		if (null == o || !(o instanceof NightConfigurationCrate)) {
			return false;
		}
		NightConfigurationCrate value = (NightConfigurationCrate) o;
		if (value.checkInDateRel != checkInDateRel || value.nightCnt != nightCnt) {
			return false;
		}
		return true;
	}

	@Override
	public NightConfigurationCrate clone() {
		// Copies through the copy constructor instead of Object.clone, so no
		// CloneNotSupportedException handling is needed.
		return new NightConfigurationCrate(this);
	}

	@Override
	public int hashCode() {
		// Equal objects give equal codes, because equals compares the same two fields; for
		// example, day 3 with 2 nights gives 3002.
		return (1000 * checkInDateRel) + nightCnt;
	}

	@Override
	public String toString() {
		return "checkInDateRel: " + String.valueOf(checkInDateRel) +
				", nightCnt: " + String.valueOf(nightCnt);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are read by position, so the order must match the Parcel constructor: the
		// offset first, then the night count.
		dest.writeInt(checkInDateRel);
		dest.writeInt(nightCnt);
	}

	public static final Creator<NightConfigurationCrate> CREATOR = new Creator<NightConfigurationCrate>() {
		@Override
		public NightConfigurationCrate createFromParcel(Parcel in) {
			return new NightConfigurationCrate(in);
		}

		@Override
		public NightConfigurationCrate[] newArray(int size) {
		    ErrorReporter.report();
			return null;
		}
	};
}
