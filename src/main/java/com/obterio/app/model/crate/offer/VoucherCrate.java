/*
 * Holds one voucher entry's values as public fields and moves them across Android parcels.
 * writeToParcel and the Parcel constructor visit the fields in the same order and with the same
 * types, because a Parcel carries no field names; the CREATOR rebuilds instances through that
 * constructor. Each boolean travels as a single byte, 1 for true and 0 for false, and reading
 * treats any nonzero byte as true.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class VoucherCrate extends BaseCrate implements Parcelable
{
    /**
     * Until assigned, the fields hold placeholder values: -1 for numbers, "N/A" for strings and
     * false for flags, so a fresh instance reports these rather than null.
     */
    public int voucher_user_rel_id = -1;
    public String voucher_code = "N/A";
    public double amount = -1.0;
    public boolean is_percentage_flag = false;
    public String currency_code = "N/A";
    public boolean default_select_flag = false;
    public boolean usable_flag = false;
    public String note = "N/A";

    public VoucherCrate()
    {
    }

    protected VoucherCrate(Parcel in)
    {
        voucher_user_rel_id = in.readInt();
        voucher_code = in.readString();
        amount = in.readDouble();
        is_percentage_flag = in.readByte() != 0;
        currency_code = in.readString();
        default_select_flag = in.readByte() != 0;
        usable_flag = in.readByte() != 0;
        note = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(voucher_user_rel_id);
        dest.writeString(voucher_code);
        dest.writeDouble(amount);
        dest.writeByte((byte) (is_percentage_flag ? 1 : 0));
        dest.writeString(currency_code);
        dest.writeByte((byte) (default_select_flag ? 1 : 0));
        dest.writeByte((byte) (usable_flag ? 1 : 0));
        dest.writeString(note);
    }

    public static final Creator<VoucherCrate> CREATOR = new Creator<VoucherCrate>()
    {
        @Override
        public VoucherCrate createFromParcel(Parcel in)
        {
            return new VoucherCrate(in);
        }

        @Override
        public VoucherCrate[] newArray(int size)
        {
            DebugAssert.fail();
            return null;
        }
    };
}
