/*
 * Holds a priced booking for one offer: stay length, room count, prices, taxes, totals in display
 * and charge currencies, dates, hotel and location, voucher, payment methods, loyalty and policy
 * texts. It also parcels the whole record. Display getters turn amounts into symbol-prefixed
 * strings through UiHelper, pairing each with currency or currencyToCharge. Date getters parse the
 * dd.MM.yyyy strings with LocalizedDateUtils. The Parcel constructor must read every field in the
 * order writeToParcel writes it.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.LoyaltyDetailsCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.UiHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfferOrderCrate extends BaseCrate implements Parcelable {
    public boolean is_valid = false;
    public String offer_id = "N/A";
    public int night_cnt = -1;
    public int room_cnt = -1;
    public int orig_price = -1;
    public double selling_price = -1;
    public double selling_price_without_tax_fee = -1;
    public double selling_price_with_credit_without_tax_fee = -1;
    public double total = -1;
    /**
     * The amount charged, in currencyToCharge, which may differ from total in currency;
     * getTotalToCharge returns it unchanged.
     */
    public double totalToCharge = -1;
    public int discount_pct = -1;
    public double tax = -1;
    public double tax_pct = -1;
    public String tax_inline_text = "N/A";
    public String currency = "N/A";
    public String currencyToCharge = "N/A";
    public String checkin_date = "N/A";
    public String checkout_date = "N/A";
    public String check_in_time = "N/A";
    public String check_out_time = "N/A";
    public HotelCrate hotel = null;
    public LocationCrate location = null;
    public VouchersCrate voucher = null;
    public CityCrate city = null;
    public CountryCrate country = null;
    public String roomName = "N/A";
    public String credits = "N/A";
    public boolean is_minimum_price_to_charged_applied_flag = false;
    public String minimum_price_to_charged_text = "N/A";
    public String hotel_deposit_amt_and_currency = "N/A";
    public PaymentMethodsCrate payment_methods = null;
    public String checkin_available_delay_text = "N/A";
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt, so the -1 default survives
     * as a third value besides any 0 or 1.
     */
    public int breakfast_included_flag = -1;
    public LoyaltyDetailsCrate loyalty_program;
    public ArrayList<String> checkout_notes;
    public List<String> cancellationPolicyTexts;
    /**
     * Has no initializer, so a new instance starts at 0.0 here, unlike the -1 defaults of the
     * other prices.
     */
    public double bookingIntentionPrice;
    public double bookingIntentionDiscountPrice;
    public double finalPriceChargedInUsd = -1.0;

    public String getSellingPriceDisplay() {
        // Shows the price without taxes and fees, not selling_price, paired with currency.
        return UiHelper.formatPriceWithSymbol(selling_price_without_tax_fee, currency);
    }

    public String getTaxesAndFeesDisplay() {
        return UiHelper.formatPriceWithSymbol(tax, currency);
    }

    public String getTotalDisplay() {
        return UiHelper.formatPriceWithSymbol(total, currency);
    }

    /**
     * Compares formatted strings, not doubles. A total of 120.0 in EUR against a totalToCharge of
     * 120.0 with currencyToCharge EUR gives the same text and returns false, while a different
     * amount or currency returns true.
     */
    public boolean isTotalToChargeDifferent() {
        return !getTotalToChargeDisplay().equals(getTotalDisplay());
    }

    public String getTotalToChargeDisplay() {
        return UiHelper.formatPriceWithSymbol(getTotalToCharge(), currencyToCharge);
    }

    public double getTotalToCharge() {
        return totalToCharge;
    }

    public String getVoucherAmountDisplay() {
        // The voucher must be non-null; both amount and currency come from the voucher, not from
        // the order's currency field.
        return UiHelper.formatPriceWithSymbol(voucher.voucher_amount, voucher.currency);
    }

    public Date getCheckInDate() {
        // The expected text is a two-digit day, a dot, a two-digit month, a dot and a four-digit
        // year; the raw string, including the "N/A" default, goes to LocalizedDateUtils.parse
        // unchanged.
        return LocalizedDateUtils.parse(checkin_date, "dd.MM.yyyy");
    }

    public Date getCheckOutDate() {
        return LocalizedDateUtils.parse(checkout_date, "dd.MM.yyyy");
    }

    public boolean isRoomTypeAvailable() {
        // Mirrors the isRoomTypeAvailable and getRoomType pair on OfferCrate, but reads the flat
        // roomName field instead of a nested room type object.
        return !isEmpty(roomName);
    }

    public boolean isCheckInDelayInfoAvailable() {
        return !isEmpty(checkin_available_delay_text);
    }

    public boolean isDepositRequired() {
        return !isEmpty(hotel_deposit_amt_and_currency);
    }

    public String getRoomType() {
        return roomName;
    }

    public OfferOrderCrate() {
    }

    // Parcelling part

    protected OfferOrderCrate(Parcel in) {
        // Booleans are single bytes, written as 1 or 0; any non-zero byte reads back as true.
        is_valid = in.readByte() != 0;
        offer_id = in.readString();
        night_cnt = in.readInt();
        room_cnt = in.readInt();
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
        // Nested crates are read with their own class loaders so the matching CREATOR is found; a
        // null written by writeParcelable reads back as null.
        hotel = in.readParcelable(HotelCrate.class.getClassLoader());
        location = in.readParcelable(LocationCrate.class.getClassLoader());
        voucher = in.readParcelable(VouchersCrate.class.getClassLoader());
        city = in.readParcelable(CityCrate.class.getClassLoader());
        country = in.readParcelable(CountryCrate.class.getClassLoader());
        roomName = in.readString();
        credits = in.readString();
        is_minimum_price_to_charged_applied_flag = in.readByte() != 0;
        minimum_price_to_charged_text = in.readString();
        hotel_deposit_amt_and_currency = in.readString();
        payment_methods = in.readParcelable(PaymentMethodsCrate.class.getClassLoader());
        checkin_available_delay_text = in.readString();
        breakfast_included_flag = in.readInt();
        loyalty_program = in.readParcelable(LoyaltyDetailsCrate.class.getClassLoader());
        // String lists use the plain string-list Parcel pair rather than typed lists; a null list
        // reads back as null.
        checkout_notes = in.createStringArrayList();
        cancellationPolicyTexts = in.createStringArrayList();
        bookingIntentionPrice = in.readDouble();
        bookingIntentionDiscountPrice = in.readDouble();

        // Read last because writeToParcel writes it last; a new field must go at the same position
        // in both methods, or every field after it is misread.
        finalPriceChargedInUsd = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is_valid ? 1 : 0));
        dest.writeString(offer_id);
        dest.writeInt(night_cnt);
        dest.writeInt(room_cnt);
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
        dest.writeParcelable(voucher, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(country, flags);
        dest.writeString(roomName);
        dest.writeString(credits);
        dest.writeByte((byte) (is_minimum_price_to_charged_applied_flag ? 1 : 0));
        dest.writeString(minimum_price_to_charged_text);
        dest.writeString(hotel_deposit_amt_and_currency);
        dest.writeParcelable(payment_methods, flags);
        dest.writeString(checkin_available_delay_text);
        dest.writeInt(breakfast_included_flag);
        dest.writeParcelable(loyalty_program, flags);
        dest.writeStringList(checkout_notes);
        dest.writeStringList(cancellationPolicyTexts);
        dest.writeDouble(bookingIntentionPrice);
        dest.writeDouble(bookingIntentionDiscountPrice);

        dest.writeDouble(finalPriceChargedInUsd);
    }

    @SuppressWarnings("unused")
    public static final Creator<OfferOrderCrate> CREATOR = new Creator<OfferOrderCrate>() {
        @Override
        public OfferOrderCrate createFromParcel(Parcel source) {
            return new OfferOrderCrate(source);
        }

        @Override
        public OfferOrderCrate[] newArray(int size) {
            return new OfferOrderCrate[size];
        }
    };

}
