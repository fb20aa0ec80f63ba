/*
 * Tracking event that lists the offer ids shown plus a count of offline options, both written
 * after the base event fields in the Parcel.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HQOffersShownTrackingCrate extends HQEventTrackingCrate implements Parcelable {

    public List<String> offers_shown;

    public int offline_option_count = -1;


    /**
     * readList fills a fresh ArrayList, so offers_shown is never null after unparceling; if a null
     * list was written, it comes back empty.
     */
    protected HQOffersShownTrackingCrate(Parcel in) {
        super(in);

        offers_shown = new ArrayList<String>();
        in.readList(offers_shown, List.class.getClassLoader());

        // Stays -1 when it was never set.
        offline_option_count = in.readInt();
    }

    public HQOffersShownTrackingCrate(String screen_name, String event_name, List<String> offerIds, int offlineOptionCount) {
        super(screen_name, event_name);
        offers_shown = offerIds;
        offline_option_count = offlineOptionCount;
    }

    @Override
    public int describeContents() {
        // Delegates to the base class, which returns 0.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeList stores each String with a type tag, which readList in the Parcel constructor
        // decodes in the same order.
        dest.writeList(offers_shown);
        dest.writeInt(offline_option_count);
    }

    public static final Parcelable.Creator<HQOffersShownTrackingCrate> CREATOR = new Parcelable.Creator<HQOffersShownTrackingCrate>() {
        @Override
        public HQOffersShownTrackingCrate createFromParcel(Parcel source) {
            return new HQOffersShownTrackingCrate(source);
        }

        @Override
        public HQOffersShownTrackingCrate[] newArray(int size) {
            return new HQOffersShownTrackingCrate[size];
        }
    };

}
