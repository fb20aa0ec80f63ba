/*
 * Tracking event that carries a redeem code, parcelled as the base event fields followed by that
 * one string.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public class HQRedeemEventTrackingCrate extends HQEventTrackingCrate {

    /**
     * Has no default, so it is null when constructed with null, and writeString and readString
     * carry null through unchanged.
     */
    public String redeemCode;

    public HQRedeemEventTrackingCrate(String screen_name, String event_name, String redeemCode) {
        super(screen_name, event_name);
        this.redeemCode = redeemCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(redeemCode);
    }

    /**
     * Reads the base fields through super(in) and then redeemCode, mirroring the order
     * writeToParcel uses.
     */
    protected HQRedeemEventTrackingCrate(Parcel in) {
        super(in);

        redeemCode = in.readString();
    }

    public static final Parcelable.Creator<HQRedeemEventTrackingCrate> CREATOR = new Parcelable.Creator<HQRedeemEventTrackingCrate>() {
        @Override
        public HQRedeemEventTrackingCrate createFromParcel(Parcel source) {
            return new HQRedeemEventTrackingCrate(source);
        }

        @Override
        public HQRedeemEventTrackingCrate[] newArray(int size) {
            return new HQRedeemEventTrackingCrate[size];
        }
    };
}
