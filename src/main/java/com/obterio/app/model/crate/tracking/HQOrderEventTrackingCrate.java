/*
 * Tracking event for an order, adding an integer order_id after the hotel, city, offer and user
 * ids; order_id is written and read last in the Parcel.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public class HQOrderEventTrackingCrate extends HQIdTrackingCrate {

    /**
     * -1 marks an order id that was never set.
     */
    public int order_id = -1;

    protected HQOrderEventTrackingCrate(Parcel in) {
        super(in);

        order_id = in.readInt();
    }

    /**
     * The argument order puts orderId before userId, while the parent constructor takes userId
     * directly after offerId.
     */
    public HQOrderEventTrackingCrate(String screen_name, String event_name, int hotelId,
                                     int cityId, String offerId, int orderId, String userId) {
        super(screen_name, event_name, hotelId, cityId, offerId, userId);
        order_id = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(order_id);
    }

    public static final Parcelable.Creator<HQOrderEventTrackingCrate> CREATOR = new Parcelable.Creator<HQOrderEventTrackingCrate>() {
        @Override
        public HQOrderEventTrackingCrate createFromParcel(Parcel source) {
            return new HQOrderEventTrackingCrate(source);
        }

        @Override
        public HQOrderEventTrackingCrate[] newArray(int size) {
            return new HQOrderEventTrackingCrate[size];
        }
    };
}
