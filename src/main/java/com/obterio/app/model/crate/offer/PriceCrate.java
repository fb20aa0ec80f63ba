/*
 * Holds one price quote for an offer: dates, selling, bar and hotel-detail amounts, currency,
 * discount, rooms left, display flags and room type. UiHelper turns the amounts into display
 * strings. Most price getters show zero_price_text instead of a formatted number for an amount
 * that is zero or negative, so in those getters the -1 defaults never appear. The fields go
 * through a Parcel in one fixed order shared by writeToParcel and the private constructor.
 */
package com.obterio.app.model.crate.offer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.ui.common.UiHelper;

public class PriceCrate extends BaseCrate implements Parcelable {

    public int offer_id = -1;
    public String checkin_date = "N/A";
    public String checkout_date = "N/A";
    public int discount_pct = -1;
    public double selling_price = -1;
    public double bar_price = -1;
    /**
     * The guarded price getters show this text in place of any amount that is zero or negative.
     */
    public String zero_price_text = "N/A";
    public String currency = "N/A";
    public int rooms_left = -1;
    public boolean show_bar_price_flag = false;
    public boolean show_discount_pct_flag = false;
    public boolean show_rooms_left_flag = false;
    public boolean prices_including_tax_and_fees = false;
    public boolean show_offline_payment_flag = false;
    public boolean breakfast_included_flag = false;
    public RoomTypeCrate room_type = null;
    public double orig_price_on_hotel_detail = -1;
    public double selling_price_on_hotel_detail = -1;
    public double selling_price_including_taxes_including_vouchers = -1;

    public PriceCrate() {
        // EMPTY
    }

    /**
     * Returns true only when room_type is set and BaseCrate's isEmpty rejects its name.
     * getRoomType dereferences room_type without this check, so room_type must be non-null before
     * it is called.
     */
    public boolean isRoomTypeAvailable() {
        return this.room_type != null && !isEmpty(this.room_type.name);
    }

    public String getRoomType() {
        return this.room_type.name;
    }

    public String getBarPriceDisplay(final Context context) {
        // A bar price of 89.0 is formatted with the currency symbol, while 0 or the default -1
        // falls back to zero_price_text.
        if (this.bar_price > 0) {
            return UiHelper.formatPriceWithSymbol(this.bar_price, this.currency);
        } else {
            return this.zero_price_text;
        }
    }

    public String getOrigPriceHotelDetailDisplay(final Context context) {
        // Formats the amount as it is, with no zero_price_text fallback.
        return UiHelper.formatPriceWithSymbol(this.orig_price_on_hotel_detail, this.currency);
    }

    public String getSellingPriceHotelDetailDisplay(final Context context) {
        // Uses <= 0, so exactly 0 also shows zero_price_text here, the same as a negative amount.
        return this.selling_price_on_hotel_detail <= 0 ? this.zero_price_text : UiHelper.formatPriceWithSymbol(this.selling_price_on_hotel_detail, this.currency);
    }

    public String getSellingPriceInclTaxVouchers(final Context context) {
        return this.selling_price_including_taxes_including_vouchers <= 0 ? this.zero_price_text : UiHelper.formatPriceWithSymbol(this.selling_price_including_taxes_including_vouchers, this.currency);
    }

    public String getSellingPriceDisplay(final Context context) {
        // Delegates to the rounded list/map format, so 129.6 is passed on as 130. A non-positive
        // amount shows zero_price_text and never reaches the rounding.
        if (this.selling_price > 0) {
            return getSellingPriceHotelListMapDisplay(context);
        } else {
            return this.zero_price_text;
        }
    }

    public String getSellingPriceShortenDisplay(final Context context) {
        if (this.selling_price > 0) {
            // The amount goes to formatPrice with the options true, false, true, and that result
            // is then handed to prefixWith together with the currency code. A non-positive amount
            // skips both calls.
            return UiHelper.prefixWith(UiHelper.formatPrice(this.selling_price, this.currency, true, false, true), this.currency);
        } else {
            return this.zero_price_text;
        }
    }

    public String getSellingPriceHotelListMapDisplay(final Context context) {
        // Math.round removes the decimals before formatting, so 99.49 becomes 99 and 99.5 becomes
        // 100. There is no non-positive guard here.
        return UiHelper.formatPriceWithSymbol(Math.round(this.selling_price), this.currency);
    }

    public String getSellingPriceWithDecimalsHotelListMapDisplay(final Context context) {
        // Works like the list/map display but passes the amount unrounded, so 99.49 reaches the
        // formatter as 99.49.
        return UiHelper.formatPriceWithSymbol(this.selling_price, this.currency);
    }

    public String getPercentDiscountDisplay() {
        // Appends a percent sign to the raw integer, so 15 gives "15%" and the default -1 gives
        // "-1%".
        return this.discount_pct + "%";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.offer_id);
        dest.writeString(this.checkin_date);
        dest.writeString(this.checkout_date);
        dest.writeInt(this.discount_pct);
        dest.writeDouble(this.selling_price);
        dest.writeDouble(this.bar_price);
        dest.writeString(this.zero_price_text);
        dest.writeString(this.currency);
        dest.writeInt(this.rooms_left);
        dest.writeByte(this.show_bar_price_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_discount_pct_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_rooms_left_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.prices_including_tax_and_fees ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_offline_payment_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.breakfast_included_flag ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.room_type, flags);
        dest.writeDouble(this.orig_price_on_hotel_detail);
        dest.writeDouble(this.selling_price_on_hotel_detail);
        dest.writeDouble(this.selling_price_including_taxes_including_vouchers);
    }

    private PriceCrate(Parcel in) {
        // The order mirrors writeToParcel field for field. Each boolean takes one byte, and any
        // non-zero byte reads as true.
        this.offer_id = in.readInt();
        this.checkin_date = in.readString();
        this.checkout_date = in.readString();
        this.discount_pct = in.readInt();
        this.selling_price = in.readDouble();
        this.bar_price = in.readDouble();
        this.zero_price_text = in.readString();
        this.currency = in.readString();
        this.rooms_left = in.readInt();
        this.show_bar_price_flag = in.readByte() != 0;
        this.show_discount_pct_flag = in.readByte() != 0;
        this.show_rooms_left_flag = in.readByte() != 0;
        this.prices_including_tax_and_fees = in.readByte() != 0;
        this.show_offline_payment_flag = in.readByte() != 0;
        this.breakfast_included_flag = in.readByte() != 0;
        this.room_type = in.readParcelable(RoomTypeCrate.class.getClassLoader());
        this.orig_price_on_hotel_detail = in.readDouble();
        this.selling_price_on_hotel_detail = in.readDouble();
        this.selling_price_including_taxes_including_vouchers = in.readDouble();
    }

    public static Parcelable.Creator<PriceCrate> CREATOR = new Parcelable.Creator<PriceCrate>() {
        @Override
        public PriceCrate createFromParcel(Parcel source) {
            return new PriceCrate(source);
        }

        @Override
        public PriceCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
