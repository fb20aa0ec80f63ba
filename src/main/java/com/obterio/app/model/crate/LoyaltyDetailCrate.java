/*
 * Describes one loyalty program membership: program identity and branding, card codes, points,
 * yearly bookings, current status, and an optional nested path to the next level. Fields start at
 * the BaseCrate sentinels, and the two availability checks use those sentinels to tell received
 * data from unset values. All twelve fields go through a Parcel in one fixed order.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

public class LoyaltyDetailCrate extends BaseCrate implements Parcelable {
    public int loyalty_program_id = DEFAULT_INT;
    public String loyalty_program_code = DEFAULT_STRING;
    public String loyalty_program_name = DEFAULT_STRING;
    public String loyalty_program_description = DEFAULT_STRING;
    public String loyalty_program_logo_url = DEFAULT_STRING;
    public String loyalty_card_code = DEFAULT_STRING;
    public int points_earned = DEFAULT_INT;
    public String card_number = DEFAULT_STRING;
    public int bookings_per_year = DEFAULT_INT;
    public String current_status = DEFAULT_STRING;
    /**
     * Null when absent. A non-null value can still carry the default -1.0 progress.
     */
    public PathNextLevelCrate path_to_next_level = null;
    public String loyalty_program_tagline = DEFAULT_STRING;

    public LoyaltyDetailCrate() {
    }

    /**
     * Only the program code is set; every other field keeps its sentinel.
     */
    public LoyaltyDetailCrate(String loyaltyCode) {
        this.loyalty_program_code = loyaltyCode;
    }

    public boolean isPathToNextLevelAvailable() {
        // Requires both a nested object and a real progress value. A path with progress -1.0
        // counts as unavailable, while a path with 0.0 counts as available.
        return path_to_next_level != null && !isDefaultValue(path_to_next_level.progress);
    }

    public boolean isBookingsPerYearAvailable() {
        // False only when bookings_per_year is exactly -1; zero counts as available.
        return !isDefaultValue(bookings_per_year);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.loyalty_program_id);
        dest.writeString(this.loyalty_program_code);
        dest.writeString(this.loyalty_program_name);
        dest.writeString(this.loyalty_program_description);
        dest.writeString(this.loyalty_program_logo_url);
        dest.writeString(this.loyalty_card_code);
        dest.writeInt(this.points_earned);
        dest.writeString(this.card_number);
        dest.writeInt(this.bookings_per_year);
        dest.writeString(this.current_status);
        // The nested crate is the eleventh value written, between current_status and the tagline,
        // and the reader must keep that position.
        dest.writeParcelable(this.path_to_next_level, flags);
        dest.writeString(this.loyalty_program_tagline);
    }

    protected LoyaltyDetailCrate(Parcel in) {
        this.loyalty_program_id = in.readInt();
        this.loyalty_program_code = in.readString();
        this.loyalty_program_name = in.readString();
        this.loyalty_program_description = in.readString();
        this.loyalty_program_logo_url = in.readString();
        this.loyalty_card_code = in.readString();
        this.points_earned = in.readInt();
        this.card_number = in.readString();
        this.bookings_per_year = in.readInt();
        this.current_status = in.readString();
        // PathNextLevelCrate's class loader lets its CREATOR resolve; a null written above reads
        // back as null.
        this.path_to_next_level = in.readParcelable(PathNextLevelCrate.class.getClassLoader());
        this.loyalty_program_tagline = in.readString();
    }

    public static final Parcelable.Creator<LoyaltyDetailCrate> CREATOR = new Parcelable.Creator<LoyaltyDetailCrate>() {
        @Override
        public LoyaltyDetailCrate createFromParcel(Parcel source) {
            return new LoyaltyDetailCrate(source);
        }

        @Override
        public LoyaltyDetailCrate[] newArray(int size) {
            return new LoyaltyDetailCrate[size];
        }
    };
}
