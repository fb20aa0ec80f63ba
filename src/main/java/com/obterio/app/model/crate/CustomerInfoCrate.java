/*
 * Holds a customer's full name and email, each starting as the "N/A" sentinel, and passes them
 * through a Parcel.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerInfoCrate extends BaseCrate implements Parcelable {
    public String full_name = BaseCrate.DEFAULT_STRING;
    public String email = BaseCrate.DEFAULT_STRING;

    public CustomerInfoCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written first, then email, and the Parcel constructor reads them in that order.
        // A null string comes back as null, not as the sentinel.
        dest.writeString(this.full_name);
        dest.writeString(this.email);
    }

    protected CustomerInfoCrate(Parcel in) {
        this.full_name = in.readString();
        this.email = in.readString();
    }

    public static final Parcelable.Creator<CustomerInfoCrate> CREATOR = new Parcelable.Creator<CustomerInfoCrate>() {
        @Override
        public CustomerInfoCrate createFromParcel(Parcel source) {
            return new CustomerInfoCrate(source);
        }

        @Override
        public CustomerInfoCrate[] newArray(int size) {
            return new CustomerInfoCrate[size];
        }
    };
}
