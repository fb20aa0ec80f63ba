/*
 * Describes one voucher (id, code, amount, percentage flag, currency, selection and usability
 * flags, note) and parcels its eight fields in a fixed order that the Parcel constructor mirrors
 * field by field.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class VoucherCrate extends BaseCrate implements Parcelable {

    public static final Parcelable.Creator<VoucherCrate> CREATOR = new Parcelable.Creator<VoucherCrate>() {
        public VoucherCrate createFromParcel(Parcel source) {
            return new VoucherCrate(source);
        }

        public VoucherCrate[] newArray(int size) {
            ErrorReporter.report();
            return null;
        }
    };

    /**
     * Defaults of -1, false and "N/A" stand for values never set; the parcel carries them through
     * unchanged.
     */
    public int voucher_user_rel_id = -1;
    public String voucher_code = "N/A";
    public double amount = -1;
    public boolean is_percentage_flag = false;
    public String currency_code = "N/A";
    public boolean default_select_flag = false;
    public boolean usable_flag = false;
    public String note = "N/A";

    public VoucherCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.voucher_user_rel_id);
        dest.writeString(this.voucher_code);
        dest.writeDouble(this.amount);
        // Each flag goes out as a single byte, 1 for true and 0 for false, and the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.is_percentage_flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.currency_code);
        dest.writeByte(this.default_select_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.usable_flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
    }

    /**
     * The read sequence int, string, double, byte, string, byte, byte, string must match
     * writeToParcel; reading one type out of place shifts every later field.
     */
    protected VoucherCrate(Parcel in) {
        this.voucher_user_rel_id = in.readInt();
        this.voucher_code = in.readString();
        this.amount = in.readDouble();
        this.is_percentage_flag = in.readByte() != 0;
        this.currency_code = in.readString();
        this.default_select_flag = in.readByte() != 0;
        this.usable_flag = in.readByte() != 0;
        this.note = in.readString();
    }

}
