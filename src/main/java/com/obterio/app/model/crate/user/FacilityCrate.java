/*
 * Describes one hotel facility by name and code, with a flag for whether the user prefers it;
 * every field starts null. It is Parcelable so lists of it can travel inside UserPreferenceCrate.
 * The three values are written and read back in one fixed order.
 */
package com.obterio.app.model.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class FacilityCrate extends BaseCrate implements Parcelable {

    public String name = null;
    public String code = null;
    public Boolean user_preferred_flag = null;

    public FacilityCrate() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        // writeValue is used instead of a primitive boolean write so a null flag survives the
        // round trip; readValue below then returns either null or a Boolean.
        dest.writeValue(this.user_preferred_flag);
    }

    protected FacilityCrate(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.user_preferred_flag = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<FacilityCrate> CREATOR = new Parcelable.Creator<FacilityCrate>() {
        @Override
        public FacilityCrate createFromParcel(Parcel source) {
            return new FacilityCrate(source);
        }

        @Override
        public FacilityCrate[] newArray(int size) {
            return new FacilityCrate[size];
        }
    };
}
