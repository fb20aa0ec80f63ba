/*
 * Answers lookups on the date-to-nights price map: sorted date and night sets, their maxima,
 * single prices and a date availability check. writeToParcel flattens the map and the private
 * Parcel constructor, reached through CREATOR, rebuilds it. Date lookups fall back to null or 0
 * for a missing date, while the maximum and first-entry helpers assume a non-empty map.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.NightConfigurationCrate;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Price table keyed first by relative check-in date, then by night count. It is parcelled as
 * nested counts and keys.
 */
public class PricesCrate extends BaseCrate implements Parcelable {
    public static Parcelable.Creator<PricesCrate> CREATOR = new Creator<PricesCrate>() {
        @Override
        public PricesCrate createFromParcel(Parcel source) {
            return new PricesCrate(source);
        }

        @Override
        public PricesCrate[] newArray(int size) {
            return new PricesCrate[size];
        }
    };

    /**
     * Set by reference in the public constructor, so later edits to the caller's map show up here.
     */
    private HashMap<Integer, HashMap<Integer, PriceCrate>> mPrices;

    public PricesCrate(HashMap<Integer, HashMap<Integer, PriceCrate>> prices) {
        this.mPrices = prices;
    }

    /**
     * Each call copies the keys into a new TreeSet, so the result is in ascending order and
     * editing it leaves the map untouched.
     */
    public TreeSet<Integer> getCheckInDateAvailable() {
        return new TreeSet<Integer>(mPrices.keySet());
    }

    public int getMaxCheckinDate() {
        // An empty map makes last() throw NoSuchElementException.
        return getCheckInDateAvailable().last();
    }

    public TreeSet<Integer> getNightsAvailable(int checkinDate) {
        HashMap<Integer, PriceCrate> data = mPrices.get(checkinDate);
        if (data != null) {
            return new TreeSet<Integer>(data.keySet());
        }
        return null;
    }

    public String getCheckInDate() {
        // Takes the first key at each level in HashMap iteration order, not numeric order, and
        // reads checkin_date from that price; an empty map at either level throws
        // ArrayIndexOutOfBoundsException.
        HashMap<Integer, PriceCrate> nights = mPrices.get(mPrices.keySet().toArray()[0]);
        return nights.get(nights.keySet().toArray()[0]).checkin_date;
    }

    public int getMaxNight(int checkinDate) {
        TreeSet<Integer> nights = getNightsAvailable(checkinDate);
        // A missing date or an empty night set gives 0 rather than throwing; for nights {1, 2, 7}
        // the result is 7.
        if (nights == null || nights.isEmpty()) {
            return 0;
        }
        return nights.last();
    }

    public PriceCrate getPrice(int checkinDate, int night) {
        // Null means the date, the night or the stored value is missing; the caller cannot tell
        // which.
        HashMap<Integer, PriceCrate> nights = mPrices.get(checkinDate);
        if (nights != null) {
            return nights.get(night);
        }
        return null;
    }

    public PriceCrate getPrice(NightConfigurationCrate n) {
        return getPrice(n.checkInDateRel, n.nightCnt);
    }

    public boolean isCheckInDateNotAvailable(int checkinDateRelative) {
        // A null or empty map counts every date as unavailable; otherwise only dates absent from
        // the outer map do.
        if (mPrices == null || mPrices.size() <= 0) {
            return true;
        }

        HashMap<Integer, PriceCrate> data = mPrices.get(checkinDateRelative);
        return data == null;
    }

    @Deprecated
    public PriceCrate getSomePrice() {
        HashMap<Integer, PriceCrate> nights = mPrices.get(mPrices.keySet().toArray()[0]);
        return nights.get(nights.keySet().toArray()[0]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // level 1
        // Wire format is the outer count, then for each date its key and inner count, then each
        // night key followed by its PriceCrate. The Parcel constructor reads it back in exactly
        // this order.
        dest.writeInt(this.mPrices.size());
        for (Map.Entry<Integer, HashMap<Integer, PriceCrate>> e : this.mPrices.entrySet()) {
            // level 2
            dest.writeInt(e.getKey());
            HashMap<Integer, PriceCrate> inner = e.getValue();
            dest.writeInt(inner.size());
            for (Map.Entry<Integer, PriceCrate> e2 : inner.entrySet()) {
                // level 3
                dest.writeInt(e2.getKey());
                dest.writeParcelable(e2.getValue(), flags);
            }
        }
    }

    private PricesCrate(Parcel in) {
        // For the map {0: {1: p, 2: q}} the reader takes count 1, key 0, inner count 2, then 1
        // with p and 2 with q, putting them into newly built HashMaps.
        int _size = in.readInt();
        this.mPrices = new HashMap<Integer, HashMap<Integer, PriceCrate>>();
        for (int i = 0; i < _size; ++i) {
            // level 2
            int k2 = in.readInt();
            HashMap<Integer, PriceCrate> iHm = new HashMap<Integer, PriceCrate>();
            int _iHmSize = in.readInt();
            for (int i2 = 0; i2 < _iHmSize; ++i2) {
                // level 3
                int k3 = in.readInt();
                PriceCrate v3 = in.readParcelable(PriceCrate.class.getClassLoader());
                iHm.put(k3, v3);
            }
            this.mPrices.put(k2, iHm);
        }
    }
}
