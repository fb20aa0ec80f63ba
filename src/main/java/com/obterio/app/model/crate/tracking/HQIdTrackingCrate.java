/*
 * Tracking event tied to a hotel, city, offer and user; it is the parent of the order, map camera
 * and offline badge events. Its Parcel layout is the base event's three values followed by
 * hotel_id, city_id, offer_id and user_id.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public class HQIdTrackingCrate extends HQEventTrackingCrate implements Parcelable {

    public int hotel_id = -1;
    public int city_id = -1;
    public String offer_id = "N/A";

    /**
     * Has no default, so it is null unless a constructor sets it, and the map camera event always
     * passes null here.
     */
    public String user_id;


    protected HQIdTrackingCrate(Parcel in) {
        super(in);

        hotel_id = in.readInt();
        city_id = in.readInt();
        offer_id = in.readString();

        user_id = in.readString();
    }

    public HQIdTrackingCrate(String screen_name, String event_name, int hotel_id, int city_id, String offer_id, String user_id) {
        // Calls the base constructor without params, leaving params an empty array.
        super(screen_name, event_name);
        this.hotel_id = hotel_id;
        this.city_id = city_id;
        this.offer_id = offer_id;
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that subclasses can append their own after user_id.
        super.writeToParcel(dest, flags);

        dest.writeInt(hotel_id);
        dest.writeInt(city_id);
        dest.writeString(offer_id);
        dest.writeString(user_id);
    }

    public static final Parcelable.Creator<HQIdTrackingCrate> CREATOR = new Parcelable.Creator<HQIdTrackingCrate>() {
        @Override
        public HQIdTrackingCrate createFromParcel(Parcel source) {
            return new HQIdTrackingCrate(source);
        }

        @Override
        public HQIdTrackingCrate[] newArray(int size) {
            return new HQIdTrackingCrate[size];
        }
    };

}
