/*
 * Carries a tracking event for one chosen search result: the search phrase plus the hotel and
 * place that were picked, added on top of the screen and event names handled by
 * HQEventTrackingCrate. It is sent as a Parcel. The base class writes its part first and this
 * class adds its five strings after it. The Parcel constructor calls super(in) first and then
 * reads the strings in the same order.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class HQSearchItemEventTrackingCrate extends HQEventTrackingCrate {

    public String searchPhrase              = "N/A";
    public String hotelId                   = "N/A";
    public String hotelName                 = "N/A";
    public String googlePlaceId             = "N/A";
    public String googlePlaceName           = "N/A";


    protected HQSearchItemEventTrackingCrate(Parcel in) {
        super(in);

        // Reads in exactly the order writeToParcel writes; swapping two lines would silently swap
        // values, for example putting the hotel name into hotelId.
        searchPhrase            = in.readString();
        hotelId                 = in.readString();
        hotelName               = in.readString();
        googlePlaceId           = in.readString();
        googlePlaceName         = in.readString();
    }

    public HQSearchItemEventTrackingCrate(String screen_name, String event_name, String searchPhrase, String hotelId,
                                          String hotelName, String googlePlaceId, String googlePlaceName) {
        super(screen_name, event_name);

        // The arguments replace the N/A defaults as given, so a null argument stays null and is
        // also parceled as null.
        this.searchPhrase               = searchPhrase;
        this.hotelId                    = hotelId;
        this.hotelName                  = hotelName;
        this.googlePlaceId              = googlePlaceId;
        this.googlePlaceName            = googlePlaceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(searchPhrase);
        dest.writeString(hotelId);
        dest.writeString(hotelName);
        dest.writeString(googlePlaceId);
        dest.writeString(googlePlaceName);
    }

    public static final Parcelable.Creator<HQSearchItemEventTrackingCrate> CREATOR = new Parcelable.Creator<HQSearchItemEventTrackingCrate>() {
        @Override
        public HQSearchItemEventTrackingCrate createFromParcel(Parcel in) {
            return new HQSearchItemEventTrackingCrate(in);
        }

        @Override
        public HQSearchItemEventTrackingCrate[] newArray(int size) {
            DebugAssert.fail(); return null;
        }
    };
}
