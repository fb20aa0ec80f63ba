/*
 * Holds the result of confirming an offer order: a success flag, the order id, the hotel with its
 * country, the price charged in USD, a booking number, free-text info and an offline-payment flag.
 * It nests HotelCrate, which in turn nests CountryCrate, and all three parcel themselves so the
 * whole chain can be passed between Android components in one Parcel.
 */
package com.obterio.app.model.crate.offerOrderConfirm;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

/**
 * Offer Order Confirm offer/details crate.
 * <p/>
 */
public class OfferOrderConfirmCrate extends BaseCrate implements Parcelable
{
    public boolean successful = false;
    public int order_id = -1;
    public HotelCrate hotel = null;
    public double final_price_charged_in_usd = -1;
    public String booking_number = "N/A";
    public String info = "N/A";
    public boolean is_offline_payment_flag = false;

    public OfferOrderConfirmCrate()
    {

    }

    protected OfferOrderConfirmCrate(Parcel in)
    {
        successful = in.readByte() != 0;
        order_id = in.readInt();
        // The hotel goes through writeValue and readValue, so it may be null; otherwise its name
        // and country are read by HotelCrate's own Parcel constructor.
        hotel = (HotelCrate)in.readValue(HotelCrate.class.getClassLoader());
        final_price_charged_in_usd = in.readDouble();
        booking_number = in.readString();
        info = in.readString();
        is_offline_payment_flag = in.readByte() != 0;
    }

    /**
     * Inverts the inherited isEmpty check on info.
     */
    public boolean isInfoAvailable()
    {
        return !isEmpty(info);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each boolean is stored as one byte and read back as true for any nonzero byte; the field
        // order here must match the Parcel constructor.
        dest.writeByte((byte) (successful ? 1 : 0));
        dest.writeInt(order_id);
        dest.writeValue(hotel);
        dest.writeDouble(final_price_charged_in_usd);
        dest.writeString(booking_number);
        dest.writeString(info);
        dest.writeByte((byte) (is_offline_payment_flag ? 1 : 0));
    }

    public static final Creator<OfferOrderConfirmCrate> CREATOR = new Creator<OfferOrderConfirmCrate>()
    {
        @Override
        public OfferOrderConfirmCrate createFromParcel(Parcel in)
        {
            return new OfferOrderConfirmCrate(in);
        }

        @Override
        public OfferOrderConfirmCrate[] newArray(int size)
        {
            DebugAssert.fail();

            return null;
        }
    };
}
