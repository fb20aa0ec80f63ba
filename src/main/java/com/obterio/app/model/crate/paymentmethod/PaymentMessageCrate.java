/*
 * Holds a message shown for a payment method, keeping its alert level as raw text, and parcels the
 * level and then the text.
 */
package com.obterio.app.model.crate.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.model.crate.BaseCrate;

/**
 * Payment message crate
 * <p/>
 */
public class PaymentMessageCrate extends BaseCrate implements Parcelable
{
    /**
     * Unlike the other string fields here, level defaults to null rather than "N/A"; it stays a
     * string so that getLevel can convert it when asked.
     */
    public String level = null;
    public String text = "N/A";

    public PaymentMessageCrate()
    {

    }

    protected PaymentMessageCrate(Parcel in)
    {
        level = in.readString();
        text = in.readString();
    }

    /**
     * Maps the stored text to an AlertLevel through fromText on every call; the result is not
     * cached.
     */
    public AppConstants.AlertLevel getLevel()
    {
        return AppConstants.AlertLevel.fromText(level);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(level);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<PaymentMessageCrate> CREATOR = new Parcelable.Creator<PaymentMessageCrate>()
    {
        public PaymentMessageCrate createFromParcel(Parcel source)
        {
            return new PaymentMessageCrate(source);
        }

        public PaymentMessageCrate[] newArray(int size)
        {
            return new PaymentMessageCrate[size];
        }
    };
}
