/*
 * Groups a user's loyalty program entries with the code of the selected program. It resolves codes
 * through AppConstants.LoyaltyCode and round-trips through a Parcel.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;

import java.util.List;

public class LoyaltyDetailsCrate extends BaseCrate implements Parcelable {
    public String selected_program = BaseCrate.DEFAULT_STRING;
    /**
     * Has no default and stays null until filled; isBCardAvailable tolerates the null.
     */
    public List<LoyaltyDetailCrate> items;

    public LoyaltyDetailsCrate() {
    }

    public AppConstants.LoyaltyCode getSelectedLoyaltyCode() {
        // Converts the stored string, which may still be the "N/A" sentinel, through fromCode.
        return AppConstants.LoyaltyCode.fromCode(selected_program);
    }

    public boolean isBCardAvailable() {
        // A null or empty list gives false. Otherwise the method returns true at the first entry
        // whose code maps to BCARD.
        if (items != null && items.size() > 0) {
            for (LoyaltyDetailCrate loyaltyDetail : items) {
                if (AppConstants.LoyaltyCode.fromCode(loyaltyDetail.loyalty_program_code) == AppConstants.LoyaltyCode.BCARD) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Items are written first, then selected_program, which is the reverse of the field order.
        // The constructor reads in this same order and builds each element with
        // LoyaltyDetailCrate.CREATOR.
        dest.writeTypedList(this.items);
        dest.writeString(this.selected_program);
    }

    protected LoyaltyDetailsCrate(Parcel in) {
        this.items = in.createTypedArrayList(LoyaltyDetailCrate.CREATOR);
        this.selected_program = in.readString();
    }

    public static final Parcelable.Creator<LoyaltyDetailsCrate> CREATOR = new Parcelable.Creator<LoyaltyDetailsCrate>() {
        @Override
        public LoyaltyDetailsCrate createFromParcel(Parcel source) {
            return new LoyaltyDetailsCrate(source);
        }

        @Override
        public LoyaltyDetailsCrate[] newArray(int size) {
            return new LoyaltyDetailsCrate[size];
        }
    };
}
