/*
 * Holds one room offer's dates, prices, flags and policy texts, and turns its prices into display
 * strings in its currency. Most price getters check that their amount is above zero and otherwise
 * return zeroPriceMessage, or null in the two credit getters, while the formatting itself is done
 * by UiHelper.formatPriceWithSymbol. writeToParcel and the Parcel constructor carry every field in
 * one fixed order, with each boolean stored as a single byte.
 */
package com.obterio.app.model.crate.roomSelection;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ui.common.UiHelper;

import java.util.List;

public class RoomTypeInfoCrate implements Parcelable {

    public String offerId;
    public String checkInDate;
    public String checkOutDate;
    /**
     * Returned by the price getters in place of a price when that price is zero or negative; it
     * may itself be null.
     */
    public String zeroPriceMessage;
    public String currency;
    public String roomName;
    public int     roomsLeft;
    public boolean breakfastIncludedFlag;
    public boolean showRoomsLeftFlag;
    public boolean includeTaxAndFeesFlag;
    public boolean showBarPriceFlag;
    public boolean showOfflinePaymentFlag;
    public double  barPrice;
    public double  sellingPrice;
    public double  taxPrice;
    public double  totalPrice;
    public double  creditPrice;
    public double  totalWithCreditPrice;
    public int     discountPercentage;
    public boolean showDiscountPercentageFlag;

    /**
     * This is the value getDiscountPercentage returns; the discountPercentage field above is only
     * carried through the parcel in this class.
     */
    public int promotion_deal_info_discount_pct;
    public boolean promotion_deal_info_active_flag = false;

    // List
    public List<String> roomAdditionalInformation;
    public List<String> cancellationPolicyInformation;
    public double bookingIntentionPrice;
    public double bookingIntentionDiscountPrice;

    public RoomTypeInfoCrate() {

    }

    // --------------------------------------------------------------------------------------------
    //                                        Calculation
    // --------------------------------------------------------------------------------------------
    public String getSellingPriceDisplay() {
        // Applies the same above-zero check as the other price getters, then formats sellingPrice
        // with its decimals through the private helper; a sellingPrice of 0 gives
        // zeroPriceMessage.
        return sellingPrice > 0 ? getSellingPriceHotelListMapDisplay() : zeroPriceMessage;
    }

    public String getTotalPriceDisplay() {
        // Math.round drops the decimals before formatting, so a totalPrice of 149.6 is passed as
        // 150 and 149.4 as 149; getTotalPriceWithDecimalDisplay passes the value unrounded.
        return totalPrice > 0 ? UiHelper.formatPriceWithSymbol(Math.round(totalPrice), currency) : zeroPriceMessage;
    }

    public String getBarPriceDisplay() {
        // Rounded the same way as getTotalPriceDisplay; getBarPriceWithDecimalDisplay keeps the
        // decimals.
        return barPrice > 0 ? UiHelper.formatPriceWithSymbol(Math.round(barPrice), currency) : zeroPriceMessage;
    }

    public String getTotalPriceWithDecimalDisplay() {
        return totalPrice > 0 ? UiHelper.formatPriceWithSymbol(totalPrice, currency) : zeroPriceMessage;
    }

    public String getBarPriceWithDecimalDisplay() {
        return barPrice > 0 ? UiHelper.formatPriceWithSymbol(barPrice, currency) : zeroPriceMessage;
    }

    public String getVoucherAmountDisplay() {
        // Returns null, not zeroPriceMessage, when there is no positive credit, so callers must
        // handle a null string.
        return creditPrice > 0 ? UiHelper.formatPriceWithSymbol(creditPrice, currency) : null;
    }

    public String getTotalWithCreditPrice() {
        // The check is on creditPrice, not totalWithCreditPrice, so with no credit this returns
        // null even when totalWithCreditPrice holds a value.
        return creditPrice > 0 ? UiHelper.formatPriceWithSymbol(totalWithCreditPrice, currency) : null;
    }

    public int getDiscountPercentage() {
        // Returns the promotion percentage, not the discountPercentage field.
        return promotion_deal_info_discount_pct;
    }

    public boolean shouldShowLastMinuteDeal() {
        // Reports promotion_deal_info_active_flag, which stays false unless it is set directly or
        // read from a parcel.
        return promotion_deal_info_active_flag;
    }

    public String getTaxesAndFeesDisplay() {
        // Has no above-zero check, so a taxPrice of 0 is still formatted as an amount instead of
        // giving zeroPriceMessage.
        return UiHelper.formatPriceWithSymbol(taxPrice, currency);
    }

    private String getSellingPriceHotelListMapDisplay() {
        return UiHelper.formatPriceWithSymbol(sellingPrice, currency);
    }

    private String getTotalPrice() {
        return UiHelper.formatPriceWithSymbol(totalPrice, currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerId);
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.zeroPriceMessage);
        dest.writeString(this.currency);
        dest.writeString(this.roomName);
        dest.writeInt(this.roomsLeft);
        // Each boolean is written as a 1 or 0 byte, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(breakfastIncludedFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(showRoomsLeftFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(includeTaxAndFeesFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(showBarPriceFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(showOfflinePaymentFlag ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.barPrice);
        dest.writeDouble(this.sellingPrice);
        dest.writeDouble(this.taxPrice);
        dest.writeDouble(this.totalPrice);
        dest.writeDouble(this.creditPrice);
        dest.writeDouble(this.totalWithCreditPrice);
        dest.writeInt(this.discountPercentage);
        dest.writeByte(showDiscountPercentageFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.promotion_deal_info_discount_pct);
        dest.writeByte(this.promotion_deal_info_active_flag ? (byte) 1 : (byte) 0);
        // A null list is written as null and comes back as null through createStringArrayList.
        dest.writeStringList(this.roomAdditionalInformation);
        dest.writeStringList(this.cancellationPolicyInformation);
        dest.writeDouble(this.bookingIntentionPrice);
        dest.writeDouble(this.bookingIntentionDiscountPrice);
    }

    /**
     * Must read in exactly the order writeToParcel writes; adding or moving a single field shifts
     * every value read after it.
     */
    protected RoomTypeInfoCrate(Parcel in) {
        this.offerId = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.zeroPriceMessage = in.readString();
        this.currency = in.readString();
        this.roomName = in.readString();
        this.roomsLeft = in.readInt();
        this.breakfastIncludedFlag = in.readByte() != 0;
        this.showRoomsLeftFlag = in.readByte() != 0;
        this.includeTaxAndFeesFlag = in.readByte() != 0;
        this.showBarPriceFlag = in.readByte() != 0;
        this.showOfflinePaymentFlag = in.readByte() != 0;
        this.barPrice = in.readDouble();
        this.sellingPrice = in.readDouble();
        this.taxPrice = in.readDouble();
        this.totalPrice = in.readDouble();
        this.creditPrice = in.readDouble();
        this.totalWithCreditPrice = in.readDouble();
        this.discountPercentage = in.readInt();
        this.showDiscountPercentageFlag = in.readByte() != 0;
        this.promotion_deal_info_discount_pct = in.readInt();
        this.promotion_deal_info_active_flag = in.readByte() != 0;
        this.roomAdditionalInformation = in.createStringArrayList();
        this.cancellationPolicyInformation = in.createStringArrayList();
        this.bookingIntentionPrice = in.readDouble();
        this.bookingIntentionDiscountPrice = in.readDouble();
    }

    public static final Parcelable.Creator<RoomTypeInfoCrate> CREATOR = new Parcelable.Creator<RoomTypeInfoCrate>() {
        public RoomTypeInfoCrate createFromParcel(Parcel source) {
            return new RoomTypeInfoCrate(source);
        }

        public RoomTypeInfoCrate[] newArray(int size) {
            return new RoomTypeInfoCrate[size];
        }
    };
}
