/*
 * Holds a hotel's name and its optional country for order confirmation data, parceling the name
 * and then the country.
 */
package com.obterio.app.model.crate.offerOrderConfirm;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

/**
 * Offer Order Confirm hotel crate.
 * <p/>
 */
public class HotelCrate extends BaseCrate implements Parcelable
{
    public String name = "N/A";
    public CountryCrate country = null;

    public HotelCrate()
    {
    }

    protected HotelCrate(Parcel in)
    {
        name = in.readString();
        // readValue reads back the type tag that writeValue stored, so a null country survives the
        // round trip. The CountryCrate class loader is used to locate its CREATOR, and the cast
        // expects the stored value to be a CountryCrate.
        country = (CountryCrate) in.readValue(CountryCrate.class.getClassLoader());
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
        dest.writeValue(country);
    }

    public static final Creator<HotelCrate> CREATOR = new Creator<HotelCrate>()
    {
        @Override
        public HotelCrate createFromParcel(Parcel in)
        {
            return new HotelCrate(in);
        }

        @Override
        public HotelCrate[] newArray(int size)
        {
            return new HotelCrate[size];
        }
    };
}
