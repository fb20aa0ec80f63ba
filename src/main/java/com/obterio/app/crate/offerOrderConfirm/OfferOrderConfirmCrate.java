/*
 * Carries the result of confirming an offer order: a success flag, order id, hotel, final price
 * charged in USD and booking number, with false, -1, null, -1 and "N/A" marking values never set.
 * It travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and CREATOR builds instances from a parcel.
 */
package com.obterio.app.crate.offerOrderConfirm;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class OfferOrderConfirmCrate extends BaseCrate implements Parcelable {

    public boolean successful = false; // optional
    public int order_id = -1; // optional
    public HotelCrate hotel = null; // optional
    public double final_price_charged_in_usd = -1; // optional
    public String booking_number = "N/A"; // optional

    public OfferOrderConfirmCrate() {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as byte 1 or 0, and the reading side treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.successful ? 1 : 0));
        dest.writeInt(this.order_id);
        // writeValue tags the value with its type, so a null hotel survives the round trip and
        // reads back as null.
        dest.writeValue(this.hotel);
        dest.writeDouble(this.final_price_charged_in_usd);
        dest.writeString(this.booking_number);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added or moved on
     * one side only shifts every later read.
     */
    protected OfferOrderConfirmCrate(Parcel in) {
        this.successful = in.readByte() != 0;
        this.order_id = in.readInt();
        this.hotel = (HotelCrate) in.readValue(HotelCrate.class.getClassLoader());
        this.final_price_charged_in_usd = in.readDouble();
        this.booking_number = in.readString();
    }

    public static final Creator<OfferOrderConfirmCrate> CREATOR = new Creator<OfferOrderConfirmCrate>() {
        public OfferOrderConfirmCrate createFromParcel(Parcel source) {
            return new OfferOrderConfirmCrate(source);
        }

        public OfferOrderConfirmCrate[] newArray(int size) {
            ErrorReporter.report();
            return null;
        }
    };

}
