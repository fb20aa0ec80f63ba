/*
 * Holds the price data of one offer and turns it into display strings. Amounts are formatted by
 * PriceFormatter with the currency, and several getters show zero_price_text instead when the
 * amount is not positive. Discount percentages are recomputed against an original price raised by
 * the "PercentIncrement" Optimizely float. They fall back to the stored discount_pct when the
 * price they compare is not positive. The Parcel constructor and writeToParcel list every field in
 * the same order, so a new field must go at the same position in both.
 */
package com.obterio.app.crate.offer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;
import com.obterio.app.experiment.optimizely.OptimizelyVariables;
import com.obterio.app.util.PriceFormatter;

public class PriceCrate extends BaseCrate implements Parcelable {
    /**
     * Created once when the class loads, through OptimizelyVariables.getFloat under the name
     * "PercentIncrement" with a default of 0.0F. getIncreasedOriginalPrice reads from it on each
     * call.
     */
    private static com.optimizely.i.a_2<Float> PERCENT_INCREMENT = OptimizelyVariables.getFloat("PercentIncrement", 0.0F);

    public int offer_id = -1;
    public String checkin_date = "N/A";
    public String checkout_date = "N/A";
    public String orig_price_label = "N/A";
    public double orig_price_on_hotel_detail = -1.0D;
    public String discount_label = "N/A";
    public int discount_pct = -1;
    public String selling_price_label = "N/A";
    public double selling_price_on_hotel_list = -1.0D;
    public double selling_price_including_taxes_including_vouchers = -1.0D;
    public double selling_price_on_hotel_detail = -1.0D;
    public double selling_price = -1.0D;
    public String average_price_label = "N/A";
    public double average_price_on_hotel_list = -1.0D;
    public double average_price_on_hotel_detail = -1.0D;
    public double average_selling_price_including_taxes_including_vouchers = -1.0D;
    public double bar_price = -1.0D;
    public String zero_price_text = "N/A";
    public String currency = "N/A";
    public int rooms_left = -1;
    public boolean show_bar_price_flag = false;
    public boolean show_discount_pct_flag = false;
    public boolean show_rooms_left_flag = false;
    public boolean prices_including_tax_and_fees = false;

    public PriceCrate() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; booleans come back from single
     * bytes, where non-zero means true.
     */
    PriceCrate(Parcel in) {
        this.offer_id = in.readInt();
        this.checkin_date = in.readString();
        this.checkout_date = in.readString();
        this.orig_price_label = in.readString();
        this.orig_price_on_hotel_detail = in.readDouble();
        this.discount_label = in.readString();
        this.discount_pct = in.readInt();
        this.selling_price_label = in.readString();
        this.selling_price_on_hotel_list = in.readDouble();
        this.selling_price_including_taxes_including_vouchers = in.readDouble();
        this.selling_price_on_hotel_detail = in.readDouble();
        this.selling_price = in.readDouble();
        this.average_price_label = in.readString();
        this.average_price_on_hotel_list = in.readDouble();
        this.average_price_on_hotel_detail = in.readDouble();
        this.average_selling_price_including_taxes_including_vouchers = in.readDouble();
        this.bar_price = in.readDouble();
        this.zero_price_text = in.readString();
        this.currency = in.readString();
        this.rooms_left = in.readInt();
        this.show_bar_price_flag = in.readByte() != 0;
        this.show_discount_pct_flag = in.readByte() != 0;
        this.show_rooms_left_flag = in.readByte() != 0;
        this.prices_including_tax_and_fees = in.readByte() != 0;
    }

    public String getIncreasedPercentDiscountHotelListDisplay(){
        String result;
        // A non-positive list price falls back to the stored discount. Otherwise the discount is
        // computed against the raised original price. With orig_price_on_hotel_detail 200 and an
        // increment of 10, the base is 220, and a list price of 165 gives (220 - 165) / 220 * 100
        // = 25. That is shown as "25%", without the leading minus that getPercentDiscountDisplay
        // adds.
        if(selling_price_on_hotel_list <= 0) {
            result = getPercentDiscountDisplay();
        } else {
            double incrementedOringalPrice = getIncreasedOriginalPrice();
            result = String.valueOf(Math.round((incrementedOringalPrice-selling_price_on_hotel_list)/incrementedOringalPrice*100.0d))+"%";
        }
        return result;
    }

    /**
     * Same formula as the list-price variant, applied to average_price_on_hotel_list, with the
     * same fallback for non-positive values.
     */
    public String getAverageIncreasedPercentDiscountHotelListDisplay(){
        if(average_price_on_hotel_list <= 0)
            return getPercentDiscountDisplay();

        double incrementedOringalPrice = getIncreasedOriginalPrice();
        return String.valueOf(Math.round((incrementedOringalPrice-average_price_on_hotel_list)/incrementedOringalPrice*100.0d))+"%";
    }

    public String getIncreasedPercentDiscountHotelDetailDisplay(){
        String result;
        // Same formula, using selling_price_on_hotel_detail.
        if(selling_price_on_hotel_detail <= 0) {
            result = getPercentDiscountDisplay();
        } else {
        double incrementedOringalPrice = getIncreasedOriginalPrice();
        result = String.valueOf(Math.round((incrementedOringalPrice-selling_price_on_hotel_detail)/incrementedOringalPrice*100.0d))+"%";
        }
        return result;
    }

    public String getIncreasedPercentDiscountIncludingTaxVouchersDisplay() {
        String result;
        // Same formula, against the price including taxes and vouchers; Math.round rounds half up,
        // so 12.5 becomes "13%".
        if(selling_price_including_taxes_including_vouchers<=0) {
            result = getPercentDiscountDisplay();
        } else {
            double incrementedOriginalPrice = getIncreasedOriginalPrice();
            result = String.valueOf(Math.round(
                    (incrementedOriginalPrice - selling_price_including_taxes_including_vouchers) /
                            incrementedOriginalPrice * 100.0d)) + "%";
        }
        return result;
    }

    public String getAveragedIncreasedPercentDiscountIncludingTaxVouchersDisplay() {
        String result;
        // Averaged counterpart that compares the raised original price with
        // average_selling_price_including_taxes_including_vouchers.
        if(average_selling_price_including_taxes_including_vouchers<=0) {
            result = getPercentDiscountDisplay();
        } else {
            double incrementedOriginalPrice = getIncreasedOriginalPrice();
            result = String.valueOf(Math.round(
                    (incrementedOriginalPrice - average_selling_price_including_taxes_including_vouchers) /
                            incrementedOriginalPrice * 100.0d)) + "%";
        }
        return result;
    }

    /**
     * Raises orig_price_on_hotel_detail by the value read from PERCENT_INCREMENT, treated as a
     * percentage: 200 with 10 gives 200 + 10 / 100 * 200 = 220, and an increment of 0 returns the
     * price unchanged. The division is done in float, so the factor carries float rounding before
     * it is widened to double.
     */
    public double getIncreasedOriginalPrice() {
        double result = orig_price_on_hotel_detail;
        double increment = result;
        increment = PERCENT_INCREMENT.a() / 100.0f * increment;
        result = result+increment;
        return result;
    }

    public String getIncreasedOriginalPriceWithCurrency(Context context) {
        return PriceFormatter.format(context, getIncreasedOriginalPrice(), this.currency);
    }

    public String getOrigPriceHotelDetailDisplay(Context context) {
        return PriceFormatter.format(context, this.orig_price_on_hotel_detail, this.currency);
    }

    public String getBarPriceDisplay(Context context) {
        return PriceFormatter.format(context, this.bar_price, this.currency);
    }

    public String getSellingPriceHotelDetailDisplay(Context context) {
        // Non-positive detail prices, including the -1.0 default, show zero_price_text instead of
        // a formatted amount.
        return this.selling_price_on_hotel_detail <= 0.0D ? this.zero_price_text : PriceFormatter.format(context, this.selling_price_on_hotel_detail, this.currency);
    }

    public String getSellingPriceInclTaxVouchers(Context context) {
        return this.selling_price_including_taxes_including_vouchers <= 0.0D ? this.zero_price_text : PriceFormatter.format(context, this.selling_price_including_taxes_including_vouchers, this.currency);
    }

    /**
     * Shows zero_price_text when the total is not positive. Otherwise it uses the stored average,
     * unless that still holds the -1.0 default, in which case it derives a per-night value. On
     * that path the cast applies before the division, so the division is integer: a total of 250.8
     * over 3 nights becomes 250 / 3 = 83. A nights value of 0 throws ArithmeticException on that
     * path.
     */
    public String getAverageSellingPriceInclTaxVouchers(Context context, int nights) {
        if(this.selling_price_including_taxes_including_vouchers <= 0.0D){
            return zero_price_text;
        } else if(-1.0D!=average_selling_price_including_taxes_including_vouchers){
            return PriceFormatter.format(context, this.average_selling_price_including_taxes_including_vouchers, this.currency);
        } else {
            return PriceFormatter.format(context, (int)selling_price_including_taxes_including_vouchers/nights, this.currency);
        }
    }


    public String getSellingPriceHotelListDisplay(Context context) {
        return this.selling_price_on_hotel_list <= 0.0D ? this.zero_price_text : PriceFormatter.format(context, this.selling_price_on_hotel_list, this.currency);
    }

    public String getSellingPriceHotelListMap(Context context) {
        // Uses the PriceFormatter overload without a currency and has no zero_price_text fallback,
        // so non-positive amounts are formatted as well.
        return PriceFormatter.format(context, this.selling_price_on_hotel_list);
    }

    public boolean isAveragePriceHotelListDisplayZero() {
        // True for the -1.0 default as well as for zero, matching the check
        // getAveragePriceHotelListDisplay makes before it falls back to zero_price_text.
        return this.average_price_on_hotel_list <= 0.0D;
    }

    public String getAveragePriceHotelListDisplay(Context context) {
        return this.average_price_on_hotel_list <= 0.0D ? this.zero_price_text : PriceFormatter.format(context, this.average_price_on_hotel_list, this.currency);
    }

    public String getPercentDiscountDisplay() {
        // The char '-' concatenates because the next operand is a String, so a discount_pct of 30
        // gives "-30%".
        return '-' + String.valueOf(discount_pct) + '%';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads; each boolean becomes one byte, 1 for
        // true and 0 for false.
        dest.writeInt(this.offer_id);
        dest.writeString(this.checkin_date);
        dest.writeString(this.checkout_date);
        dest.writeString(this.orig_price_label);
        dest.writeDouble(this.orig_price_on_hotel_detail);
        dest.writeString(this.discount_label);
        dest.writeInt(this.discount_pct);
        dest.writeString(this.selling_price_label);
        dest.writeDouble(this.selling_price_on_hotel_list);
        dest.writeDouble(this.selling_price_including_taxes_including_vouchers);
        dest.writeDouble(this.selling_price_on_hotel_detail);
        dest.writeDouble(this.selling_price);
        dest.writeString(this.average_price_label);
        dest.writeDouble(this.average_price_on_hotel_list);
        dest.writeDouble(this.average_price_on_hotel_detail);
        dest.writeDouble(this.average_selling_price_including_taxes_including_vouchers);
        dest.writeDouble(this.bar_price);
        dest.writeString(this.zero_price_text);
        dest.writeString(this.currency);
        dest.writeInt(this.rooms_left);
        dest.writeByte((byte) (this.show_bar_price_flag ? 1 : 0));
        dest.writeByte((byte) (this.show_discount_pct_flag ? 1 : 0));
        dest.writeByte((byte) (this.show_rooms_left_flag ? 1 : 0));
        dest.writeByte((byte) (this.prices_including_tax_and_fees ? 1 : 0));
    }

    public static Creator<PriceCrate> CREATOR = new Creator<PriceCrate>() {
        public PriceCrate createFromParcel(Parcel in) {
            return new PriceCrate(in);
        }

        public PriceCrate[] newArray(int size) {
            ErrorReporter.reportError();
            return null;
        }
    };
}
