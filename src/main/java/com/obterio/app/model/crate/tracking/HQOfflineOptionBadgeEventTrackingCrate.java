/*
 * Tracking event for an offline option badge on a hotel, adding a boolean flag and a rate string
 * to the inherited hotel, city, offer and user ids.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class HQOfflineOptionBadgeEventTrackingCrate extends HQIdTrackingCrate {

    public boolean offline_option_badge = false;
    public String hotelRate = "N/A";


    /**
     * super(in) consumes the base and id fields first, so the badge byte and hotelRate must be
     * read after them, in the order they are written.
     */
    protected HQOfflineOptionBadgeEventTrackingCrate(Parcel in) {
        super(in);

        // The boolean travels as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        offline_option_badge = in.readByte() != 0;
        hotelRate = in.readString();
    }

    public HQOfflineOptionBadgeEventTrackingCrate(String screen_name, String event_name, int hotel_id, int city_id, String offer_id, boolean offline_option_badge, String hotel_rate, String userId) {
        super(screen_name, event_name, hotel_id, city_id, offer_id, userId);
        this.offline_option_badge = offline_option_badge;
        hotelRate = hotel_rate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte) (offline_option_badge ? 1 : 0));
        dest.writeString(hotelRate);
    }

    public static final Parcelable.Creator<HQOfflineOptionBadgeEventTrackingCrate> CREATOR = new Parcelable.Creator<HQOfflineOptionBadgeEventTrackingCrate>() {
        @Override
        public HQOfflineOptionBadgeEventTrackingCrate createFromParcel(Parcel in) {
            return new HQOfflineOptionBadgeEventTrackingCrate(in);
        }

        @Override
        public HQOfflineOptionBadgeEventTrackingCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

}
