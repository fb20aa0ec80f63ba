/*
 * Wraps the available vouchers together with an amount and a currency, parcels them, and answers
 * whether any voucher can be offered. The nested VoucherAvailable is written with writeParcelable,
 * which records its class so that readParcelable can rebuild it, or return null when null was
 * written.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class VouchersCrate extends BaseCrate implements Parcelable {

    public static final Parcelable.Creator<VouchersCrate> CREATOR = new Parcelable.Creator<VouchersCrate>() {
        public VouchersCrate createFromParcel(Parcel source) {
            return new VouchersCrate(source);
        }

        public VouchersCrate[] newArray(int size) {
            ErrorReporter.report();
            return new VouchersCrate[size];
        }
    };
    // fields
    public VoucherAvailable available = null;
    public double voucher_amount = -1;
    public String currency = "N/A";

    // constructor
    public VouchersCrate() {
    }

    // parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.available, 0);
        dest.writeDouble(this.voucher_amount);
        dest.writeString(this.currency);
    }

    VouchersCrate(Parcel in) {
        this.available = in.readParcelable(VoucherAvailable.class.getClassLoader());
        this.voucher_amount = in.readDouble();
        this.currency = in.readString();
    }

    // methods
    public boolean areVouchersAvailable() {
        // True only when available and both of its lists are non-null and at least one list has an
        // entry: a cumulative list of size 1 with an empty non_cumulative gives true, but the same
        // list with a null non_cumulative gives false.
        if (this.available == null || this.available.cumulative == null || this.available.non_cumulative == null
                || (this.available.cumulative.size() == 0 && this.available.non_cumulative.size() == 0)) {
            return false;
        } else {
            return true;
        }
    }
}
