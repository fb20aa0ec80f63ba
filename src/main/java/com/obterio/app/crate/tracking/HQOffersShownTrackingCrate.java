/*
 * Tracking record listing the ids of offers shown on a screen, which can be sent through an
 * Android Parcel. The parent HQTrackingCrate writes its fields first and the offer id list
 * follows, and HQOffersShownTrackingCreator rebuilds it through the protected Parcel constructor.
 */
package com.obterio.app.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HQOffersShownTrackingCrate extends HQTrackingCrate implements Parcelable {

    public List<Integer> offers_shown = null;

    public HQOffersShownTrackingCrate() {
    }

    public HQOffersShownTrackingCrate(String screen_name, List<Integer> offers_shown) {
        super();
        this.screen_name = screen_name;
        this.offers_shown = offers_shown;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(offers_shown);
    }

    public static final Parcelable.Creator<HQOffersShownTrackingCrate> CREATOR = new HQOffersShownTrackingCreator();

    protected HQOffersShownTrackingCrate(Parcel in) {
        super(in);
        // A new list is created before reading, so offers_shown is a non-null list after
        // unparceling and the read order matches writeToParcel.
        offers_shown = new ArrayList<Integer>();
        in.readList(offers_shown, List.class.getClassLoader());
    }

}
