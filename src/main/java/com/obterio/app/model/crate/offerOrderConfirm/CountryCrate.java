/*
 * Holds a country's name and id for order confirmation data and copies both to and from a Parcel,
 * name first and then id.
 */
package com.obterio.app.model.crate.offerOrderConfirm;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

/**
 * Offer Order Confirm country crate.
 * <p/>
 */
public class CountryCrate extends BaseCrate implements Parcelable
{
    public String name = "N/A";
    /**
     * Stays -1 when no id has been set, while name falls back to "N/A".
     */
    public int country_id = -1;

    public CountryCrate()
    {
    }

    /**
     * Must read name before country_id to match the order used in writeToParcel.
     */
    protected CountryCrate(Parcel in)
    {
        name = in.readString();
        country_id = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeInt(country_id);
    }

    public static final Creator<CountryCrate> CREATOR = new Creator<CountryCrate>()
    {
        @Override
        public CountryCrate createFromParcel(Parcel in)
        {
            return new CountryCrate(in);
        }

        @Override
        public CountryCrate[] newArray(int size)
        {
            DebugAssert.fail();

            return null;
        }
    };
}
