/*
 * Groups vouchers into two lists, cumulative and non-cumulative, either of which may be null, and
 * parcels them. Each list is written as a presence byte followed, only when that byte is 1, by the
 * list itself; the Parcel constructor reads the same byte-then-list pairs in the same order, so a
 * null list comes back null and an empty list comes back empty.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class VoucherAvailable extends BaseCrate implements Parcelable {

    public static final Parcelable.Creator<VoucherAvailable> CREATOR = new Parcelable.Creator<VoucherAvailable>() {
        public VoucherAvailable createFromParcel(Parcel source) {
            return new VoucherAvailable(source);
        }

        public VoucherAvailable[] newArray(int size) {
            com.obterio.app.ErrorReporter.report();
            return null;
        }
    };

    // field
    public List<VoucherCrate> cumulative = null;
    public List<VoucherCrate> non_cumulative = null;

    // constructor
    public VoucherAvailable() {
    }

    // parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.cumulative == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.cumulative);
        }
        if (this.non_cumulative == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.non_cumulative);
        }
    }

    protected VoucherAvailable(Parcel in) {
        if (in.readByte() != 0x00) {
            this.cumulative = new ArrayList<VoucherCrate>();
            // The VoucherCrate class loader lets readList resolve each stored element back into a
            // VoucherCrate.
            in.readList(this.cumulative, VoucherCrate.class.getClassLoader());
        }
        if (in.readByte() != 0x00) {
            this.non_cumulative = new ArrayList<VoucherCrate>();
            in.readList(this.non_cumulative, VoucherCrate.class.getClassLoader());
        }
    }
}
