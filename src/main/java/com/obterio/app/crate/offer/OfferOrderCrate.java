/*
 * Holds the state of one offer order: the night count, price and tax figures in two currencies,
 * check-in and check-out dates and times, nested hotel, location, payment, voucher, customer and
 * loyalty crates, and several flags. Price display helpers pass an amount and a currency to
 * ScreenUtils.formatAmount and append a space and the currency code; the date helpers join a date
 * and a time. The object is a Parcelable whose writer and Parcel constructor go through the same
 * fields in the same order, with booleans sent as single bytes.
 */
package com.obterio.app.crate.offer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.CityCrate;
import com.obterio.app.crate.CustomerInfoCrate;
import com.obterio.app.crate.LoyaltyDetailsCrate;
import com.obterio.app.crate.user.UserPaymentMethodsCrate;
import com.obterio.app.ui.util.ScreenUtils;

public class OfferOrderCrate extends BaseCrate implements Parcelable {

    public boolean is_valid;
    public int offer_id;
    public int night_cnt;
    public int orig_price;
    public double selling_price;
    public double selling_price_without_tax_fee;
    public double selling_price_with_credit_without_tax_fee;
    /**
     * total is displayed with currency, while totalToCharge is displayed with currencyToCharge;
     * the two can differ in both amount and currency.
     */
    public double total;
    public double totalToCharge;
    public int discount_pct;
    public double tax;
    public double tax_pct;
    public String tax_inline_text;
    public String currency;
    public String currencyToCharge;
    public String checkin_date;
    public String checkout_date;
    public String check_in_time;
    public String check_out_time;
    public HotelCrate hotel;
    public LocationCrate location;
    public UserPaymentMethodsCrate userPaymentMethods;
    public VouchersCrate voucher;
    public String booking_number;
    public CityCrate city;
    public CountryCrate country;
    public RoomTypeCrate room_type;
    public String credits;
    public boolean is_minimum_price_to_charged_applied_flag;
    public String minimum_price_to_charged_text;
    public String hotel_deposit_amt_and_currency;
    public AvailablePaymentMethods available_payment_methods;
    public CustomerInfoCrate customer_info;
    public String checkin_available_delay_text;
    public int breakfast_included_flag;
    public LoyaltyDetailsCrate loyalty_program;

    /**
     * Doubles start at -1.0, ints at -1, most strings at "N/A", booleans false and nested crates
     * null.
     */
    public OfferOrderCrate() {
        super();

        is_valid = false;
        offer_id = -1;
        night_cnt = -1;
        orig_price = -1;
        selling_price = -1.0D;
        selling_price_without_tax_fee = -1.0D;
        selling_price_with_credit_without_tax_fee = -1.0D;
        total = -1.0D;
        totalToCharge = -1.0D;
        discount_pct = -1;
        tax = -1.0D;
        tax_pct = -1.0D;
        tax_inline_text = "N/A";
        currency = "N/A";
        currencyToCharge = "N/A";
        checkin_date = "N/A";
        checkout_date = "N/A";
        check_in_time = "N/A";
        check_out_time = "N/A";
        hotel = null;
        location = null;
        userPaymentMethods = null;
        voucher = null;
        booking_number = "N/A";
        city = null;
        country = null;
        room_type = null;
        credits = "N/A";
        is_minimum_price_to_charged_applied_flag = false;
        minimum_price_to_charged_text = "N/A";
        hotel_deposit_amt_and_currency = "N/A";
        available_payment_methods = null;
        customer_info = null;
        checkin_available_delay_text = "N/A";
        breakfast_included_flag = -1;
    }

    /**
     * Shows selling_price_without_tax_fee, not selling_price. With currency "EUR", the result is
     * the formatted amount followed by " EUR".
     */
    public String getSellingPriceDisplay() {
        return ScreenUtils.formatAmount(selling_price_without_tax_fee, currency) + " " + currency;
    }

    public String getTaxesAndFeesDisplay() {
        return ScreenUtils.formatAmount(tax, currency) + " " + currency;
    }

    public String getTotalDisplay(final Context p_cntx_) {
        return ScreenUtils.formatAmount(total, currency) + " " + currency;
    }

    /**
     * Compares the two finished display strings rather than the raw doubles. If total and
     * totalToCharge are both 100.0 but currency is "EUR" and currencyToCharge is "USD", the
     * suffixes differ, so the result is true.
     */
    public boolean isTotalToChargeDifferent(final Context p_cntx_) {

        final String totalToChargeStr_ = getTotalToChargeDisplay();
        final String totalStr_ = getTotalDisplay(p_cntx_);
        final boolean result_ = ! totalToChargeStr_.equals(totalStr_);
        return result_;
    }

    /**
     * Reads the amount through getTotalToCharge and uses currencyToCharge both for formatting and
     * for the suffix.
     */
    public String getTotalToChargeDisplay() {
        return ScreenUtils.formatAmount(getTotalToCharge(), currencyToCharge) + " " + currencyToCharge;
    }

    public double getTotalToCharge() {
        return totalToCharge;
    }

    /**
     * voucher must be non-null. The amount is shown in the voucher's own currency, not in the
     * order's currency.
     */
    public String getVoucherAmountDisplay(final Context p_cntx_) {
        return ScreenUtils.formatAmount(voucher.voucher_amount, voucher.currency) + " " + voucher.currency;
    }

    /**
     * Returns tax_inline_text as it is; the numeric tax amount is shown by getTaxesAndFeesDisplay
     * instead.
     */
    public String getTaxDisplay() {
        return tax_inline_text;
    }

    /**
     * Joins date and time with a single space, so an order whose fields were never set yields "N/A
     * N/A".
     */
    public String getCheckinDateTime() {
        return checkin_date + " " + check_in_time;
    }

    public String getCheckOutDateTime() {
        return checkout_date + " " + check_out_time;
    }

    /**
     * room_type must be non-null, since it is dereferenced without a check.
     */
    public boolean isRoomTypeAvailable() {

        return ! isEmpty(room_type.name);
    }

    public boolean isCheckInDelayInfoAvailable() {

        return ! isEmpty(checkin_available_delay_text);
    }

    public boolean isDepositRequired() {

        return ! isEmpty(hotel_deposit_amt_and_currency);
    }

    public String getRoomType() {
        return room_type.name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // Booleans are written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte)(is_valid ? 1 : 0));
        dest.writeInt(offer_id);
        dest.writeString(booking_number);
        dest.writeInt(night_cnt);
        dest.writeInt(orig_price);
        dest.writeDouble(selling_price);
        dest.writeDouble(selling_price_without_tax_fee);
        dest.writeDouble(selling_price_with_credit_without_tax_fee);
        dest.writeDouble(total);
        dest.writeDouble(totalToCharge);
        dest.writeInt(discount_pct);
        dest.writeDouble(tax);
        dest.writeDouble(tax_pct);
        dest.writeString(tax_inline_text);
        dest.writeString(currency);
        dest.writeString(currencyToCharge);
        dest.writeString(checkin_date);
        dest.writeString(checkout_date);
        dest.writeString(check_in_time);
        dest.writeString(check_out_time);
        dest.writeParcelable(hotel, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(userPaymentMethods, flags);
        dest.writeParcelable(voucher, flags);
        // customer_info is written between voucher and city, unlike its declaration order, and the
        // reader follows this same order.
        dest.writeParcelable(customer_info, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(country, flags);
        dest.writeParcelable(room_type, flags);
        dest.writeString(credits);
        dest.writeByte((byte)(is_minimum_price_to_charged_applied_flag ? 1 : 0));
        dest.writeString(minimum_price_to_charged_text);
        dest.writeString(hotel_deposit_amt_and_currency);
        dest.writeParcelable(available_payment_methods, flags);
        dest.writeString(checkin_available_delay_text);
        dest.writeInt(breakfast_included_flag);
        dest.writeParcelable(loyalty_program, flags);
    }

    protected OfferOrderCrate(Parcel in) {
        // Mirrors writeToParcel step by step, so any change to the write order needs the same
        // change here.
        is_valid = 0 != in.readByte();
        offer_id = in.readInt();
        booking_number = in.readString();
        night_cnt = in.readInt();
        orig_price = in.readInt();
        selling_price = in.readDouble();
        selling_price_without_tax_fee = in.readDouble();
        selling_price_with_credit_without_tax_fee = in.readDouble();
        total = in.readDouble();
        totalToCharge = in.readDouble();
        discount_pct = in.readInt();
        tax = in.readDouble();
        tax_pct = in.readDouble();
        tax_inline_text = in.readString();
        currency = in.readString();
        currencyToCharge = in.readString();
        checkin_date = in.readString();
        checkout_date = in.readString();
        check_in_time = in.readString();
        check_out_time = in.readString();
        hotel = in.readParcelable(HotelCrate.class.getClassLoader());
        location = in.readParcelable(LocationCrate.class.getClassLoader());
        userPaymentMethods = in.readParcelable(UserPaymentMethodsCrate.class.getClassLoader());
        voucher = in.readParcelable(VouchersCrate.class.getClassLoader());
        customer_info = in.readParcelable(CustomerInfoCrate.class.getClassLoader());
        city = in.readParcelable(CityCrate.class.getClassLoader());
        country = in.readParcelable(CountryCrate.class.getClassLoader());
        room_type = in.readParcelable(RoomTypeCrate.class.getClassLoader());
        credits = in.readString();
        is_minimum_price_to_charged_applied_flag = 0 != in.readByte();
        minimum_price_to_charged_text = in.readString();
        hotel_deposit_amt_and_currency = in.readString();
        available_payment_methods = in.readParcelable(AvailablePaymentMethods.class.getClassLoader());
        checkin_available_delay_text = in.readString();
        breakfast_included_flag = in.readInt();
        loyalty_program = in.readParcelable(LoyaltyDetailsCrate.class.getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {

        public OfferOrderCrate createFromParcel(Parcel source) {
            return new OfferOrderCrate(source);
        }

        public OfferOrderCrate[] newArray(int size) {
            com.obterio.app.ErrorReporter.report();
            return null;
        }
    };
}
