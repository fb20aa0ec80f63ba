/*
 * Tracking event that records the chosen sort, room count, price range, hotel category, facilities
 * and currency, each as a string. It extends the base event's Parcel layout by writing its six
 * fields after the parent's three and reading them back in the same order.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class HQFiltersSetEventTrackingCrate extends HQEventTrackingCrate {

    public String sortType = "N/A";
    public String roomCount = "N/A";
    public String priceRange = "N/A";
    public String hotelCategory = "N/A";
    public String facilities = "N/A";
    public String currencyCode = "N/A";


    /**
     * super(in) must run first because the parent's three values sit at the start of the Parcel.
     * The six reads that follow match writeToParcel's order exactly.
     */
    protected HQFiltersSetEventTrackingCrate(Parcel in) {
        super(in);

        sortType = in.readString();
        roomCount = in.readString();
        priceRange = in.readString();
        hotelCategory = in.readString();
        facilities = in.readString();
        currencyCode = in.readString();
    }

    public HQFiltersSetEventTrackingCrate(String screen_name, String event_name, String sortType, String roomCount, String priceRange, String hotelCategory, String facilities, String currencyCode) {
        // Passes no params, so the inherited params is an empty array.
        super(screen_name, event_name);
        this.sortType = sortType;
        this.roomCount = roomCount;
        this.priceRange = priceRange;
        this.hotelCategory = hotelCategory;
        this.facilities = facilities;
        this.currencyCode = currencyCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(sortType);
        dest.writeString(roomCount);
        dest.writeString(priceRange);
        dest.writeString(hotelCategory);
        dest.writeString(facilities);
        dest.writeString(currencyCode);
    }

    /**
     * Android looks up CREATOR on the concrete class, so this one is used instead of the parent's,
     * and createFromParcel rebuilds this subclass with the six filter fields intact.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public HQFiltersSetEventTrackingCrate createFromParcel(Parcel in) {
            return new HQFiltersSetEventTrackingCrate(in);
        }

        @Override
        public HQFiltersSetEventTrackingCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

}
