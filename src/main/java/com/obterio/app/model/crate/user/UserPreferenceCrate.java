/*
 * Holds the user's hotel category preference code and a list of facilities, both null until set.
 * When parceled, it writes the code and then the facility list, using FacilityCrate's own
 * parceling for each entry, and reads them back in that order.
 */
package com.obterio.app.model.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class UserPreferenceCrate extends BaseCrate implements Parcelable {

    public String hotel_catg_rank_code = null;
    public List<FacilityCrate> facilities = null;

    public UserPreferenceCrate() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hotel_catg_rank_code);
        dest.writeTypedList(facilities);
    }

    protected UserPreferenceCrate(Parcel in) {
        this.hotel_catg_rank_code = in.readString();
        // createTypedArrayList builds a new list with FacilityCrate.CREATOR, so a facility list
        // that writeTypedList wrote as null comes back null rather than empty.
        this.facilities = in.createTypedArrayList(FacilityCrate.CREATOR);
    }

    public static final Parcelable.Creator<UserPreferenceCrate> CREATOR = new Parcelable.Creator<UserPreferenceCrate>() {
        @Override
        public UserPreferenceCrate createFromParcel(Parcel source) {
            return new UserPreferenceCrate(source);
        }

        @Override
        public UserPreferenceCrate[] newArray(int size) {
            return new UserPreferenceCrate[size];
        }
    };
}
