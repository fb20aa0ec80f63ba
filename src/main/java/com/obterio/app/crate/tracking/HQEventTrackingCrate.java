/*
 * Tracking record for one named event on a screen, with optional hotel, city and offer ids, that
 * can be sent through an Android Parcel. The parent HQTrackingCrate writes and reads its own
 * fields first, and this class appends the event name and the three ids after them.
 * HQEventTrackingCreator rebuilds instances through the protected Parcel constructor.
 */
package com.obterio.app.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public class HQEventTrackingCrate extends HQTrackingCrate implements Parcelable {
    /**
     * N/A and -1 mark values that were never set, e.g. an event with no offer keeps offer_id at
     * -1.
     */
    public String event_name = "N/A";
    public int hotel_id = -1;
    public int city_id = -1;
    public int offer_id = -1;

    public HQEventTrackingCrate() {
    }

    public HQEventTrackingCrate(String screen_name, String event_name, int hotel_id, int city_id, int offer_id) {
        super();
        this.screen_name = screen_name;
        this.event_name = event_name;
        this.hotel_id = hotel_id;
        this.city_id = city_id;
        this.offer_id = offer_id;
    }

    public static final Parcelable.Creator<HQEventTrackingCrate> CREATOR = new HQEventTrackingCreator();

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(event_name);
        dest.writeInt(hotel_id);
        dest.writeInt(city_id);
        dest.writeInt(offer_id);
    }

    /**
     * Reads in the same order writeToParcel wrote: parent fields, then event_name, hotel_id,
     * city_id and offer_id; changing one side alone shifts every later value.
     */
    protected HQEventTrackingCrate(Parcel in) {
        super(in);
        event_name = in.readString();
        hotel_id = in.readInt();
        city_id = in.readInt();
        offer_id = in.readInt();
    }
}
