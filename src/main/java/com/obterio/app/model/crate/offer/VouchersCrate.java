/*
 * Holds the voucher summary for an offer: the applied voucher amount, its currency, and the
 * available vouchers split into cumulative and non-cumulative lists. The parcel order is
 * available, then amount, then currency, which differs from the declaration order, so
 * writeToParcel and the Parcel constructor must be changed together.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

/**
 * Vouchers information crate
 * <p/>
 */
public class VouchersCrate extends BaseCrate implements Parcelable
{
    public String currency = "N/A";
    public double voucher_amount = -1;
    public VoucherAvailable available = null;

    public VouchersCrate()
    {

    }

    private VouchersCrate(Parcel in)
    {
        available = in.readParcelable(VoucherAvailable.class.getClassLoader());
        voucher_amount = in.readDouble();
        currency = in.readString();
    }

    /**
     * Returns false when available or either list is null; otherwise it returns true unless both
     * lists are empty. For example, one cumulative voucher and zero non-cumulative ones gives
     * true.
     */
    public boolean areVouchersAvailable()
    {
        if (available == null || available.cumulative == null || available.non_cumulative == null)
            return false;

        return !(available.cumulative.size() == 0 && available.non_cumulative.size() == 0);
    }

    /**
     * Both the -1 default and 0 count as not applied.
     */
    public boolean areVouchersApplied()
    {
        return voucher_amount > 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(available, 0);
        dest.writeDouble(voucher_amount);
        dest.writeString(currency);
    }

    public static final Parcelable.Creator<VouchersCrate> CREATOR = new Parcelable.Creator<VouchersCrate>()
    {
        public VouchersCrate createFromParcel(Parcel source)
        {
            return new VouchersCrate(source);
        }

        public VouchersCrate[] newArray(int size)
        {
            DebugAssert.fail();

            return new VouchersCrate[size];
        }
    };
}
