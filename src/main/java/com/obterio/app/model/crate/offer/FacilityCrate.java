/*
 * Holds one amenity entry of an offer (code, label, icon URL and three flags) and moves it across
 * Android Parcels. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. CREATOR is how the platform and OfferCrate's typed facility lists rebuild
 * instances.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class FacilityCrate extends BaseCrate implements Parcelable {

    public String code = "N/A";
    public String name = "N/A";
    public String active_image_url = "N/A";
    public boolean active_flag = false;
    public boolean show_badge_on_hotel_detail_flag = false;
    /**
     * OfferCrate reads this flag to find preferred facilities and checks each one against
     * active_flag.
     */
    public boolean user_preferred_flag = false;

    public FacilityCrate() {
    }

    protected FacilityCrate(Parcel in) {
        code = in.readString();
        name = in.readString();
        active_image_url = in.readString();
        // Booleans travel as one byte each: writeToParcel stores 1 or 0, and any non-zero byte
        // reads back as true. A new flag needs a byte at the same position on both sides.
        active_flag = in.readByte() != 0;
        show_badge_on_hotel_detail_flag = in.readByte() != 0;
        user_preferred_flag = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(active_image_url);
        dest.writeByte((byte) (active_flag ? 1 : 0));
        dest.writeByte((byte) (show_badge_on_hotel_detail_flag ? 1 : 0));
        dest.writeByte((byte) (user_preferred_flag ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FacilityCrate> CREATOR = new Parcelable.Creator<FacilityCrate>() {
        @Override
        public FacilityCrate createFromParcel(Parcel in) {
            return new FacilityCrate(in);
        }

        @Override
        public FacilityCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
