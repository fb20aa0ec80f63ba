/*
 * Describes one voucher: code, expiry, amount, currency, note, restrictions, linked order and
 * voucher ids, type and status. The numeric amount and ids start at -1 and most texts start at
 * N/A, while note, restriction and status start null. It is Parcelable. writeToParcel and the
 * Parcel constructor handle eleven values in one fixed order that both must keep in step.
 */
package com.obterio.app.model.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class VoucherCrate extends BaseCrate implements Parcelable {

    public String voucher_code = "N/A";
    public String expiration_date = "N/A";
    public int amount = -1;
    public String currency = "N/A";
    public String amount_currency = "N/A";
    public String note = null;
    public List<String> restriction = null;
    public int orderId = -1;
    public int voucherId = -1;
    public String voucherType = "N/A";
    public String status = null;


    public VoucherCrate() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voucher_code);
        dest.writeString(this.expiration_date);
        // amount is a whole int, so the unset -1 is parceled as it is; the display text in
        // amount_currency is written separately.
        dest.writeInt(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.amount_currency);
        dest.writeString(this.note);
        // writeStringList paired with createStringArrayList keeps a null restriction list null and
        // an empty one empty after reading.
        dest.writeStringList(this.restriction);
        dest.writeInt(this.orderId);
        dest.writeInt(this.voucherId);
        dest.writeString(this.voucherType);
        dest.writeString(this.status);
    }

    protected VoucherCrate(Parcel in) {
        this.voucher_code = in.readString();
        this.expiration_date = in.readString();
        this.amount = in.readInt();
        this.currency = in.readString();
        this.amount_currency = in.readString();
        this.note = in.readString();
        this.restriction = in.createStringArrayList();
        this.orderId = in.readInt();
        this.voucherId = in.readInt();
        this.voucherType = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<VoucherCrate> CREATOR = new Parcelable.Creator<VoucherCrate>() {
        @Override
        public VoucherCrate createFromParcel(Parcel source) {
            return new VoucherCrate(source);
        }

        @Override
        public VoucherCrate[] newArray(int size) {
            return new VoucherCrate[size];
        }
    };
}
