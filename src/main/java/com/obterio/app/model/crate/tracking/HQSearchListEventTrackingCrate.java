/*
 * Carries a tracking event for a whole list of search results: the phrase plus the hotel ids and
 * place ids that were shown. The base part goes into the Parcel first, then the phrase and the two
 * string lists. The Parcel constructor reads them back in that same order.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

import java.util.List;

public class HQSearchListEventTrackingCrate extends HQEventTrackingCrate {

    public String searchPhrase = "N/A";
    public List<String> hotelIds;
    public List<String> googlePlacesIds;


    protected HQSearchListEventTrackingCrate(Parcel in) {
        super(in);

        searchPhrase            = in.readString();
        // createStringArrayList pairs with writeStringList, so a list written as null comes back
        // null and an empty list comes back empty.
        hotelIds                = in.createStringArrayList();
        googlePlacesIds         = in.createStringArrayList();
    }

    public HQSearchListEventTrackingCrate(String screen_name, String event_name, String searchPhrase,
                                          List<String> hotelIds, List<String> googlePlacesIds) {
        super(screen_name, event_name);

        this.searchPhrase               = searchPhrase;
        // Both lists are stored by reference and not copied, so later changes by the caller show
        // up here.
        this.hotelIds                   = hotelIds;
        this.googlePlacesIds            = googlePlacesIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(searchPhrase);
        dest.writeStringList(hotelIds);
        dest.writeStringList(googlePlacesIds);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public HQSearchListEventTrackingCrate createFromParcel(Parcel in) {
            return new HQSearchListEventTrackingCrate(in);
        }

        @Override
        public HQSearchListEventTrackingCrate[] newArray(int size) {
            DebugAssert.fail(); return null;
        }
    };
}
