/*
 * Holds the price figures for one multi-night stay option and turns chosen figures into display
 * strings through PriceFormatter, each paired with currency_code. Instances cross Android
 * component boundaries as a Parcelable: writeToParcel and the Parcel constructor handle the same
 * nine fields in the same order, and CREATOR rebuilds an object from a Parcel.
 */
package com.obterio.app.crate.offer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;
import com.obterio.app.util.PriceFormatter;

public class MultiNightCrate extends BaseCrate implements Parcelable {

	public int offer_multinight_id;
	public String checkout_date;
	public int total_price;
	public int total_price_without_tax;
	public int total_price_tax_fee;
	public int total_price_with_credits;
	public int average_price;
	public int average_price_without_tax_fee;
	public String currency_code;

	/**
	 * Numeric fields start at -1 and text fields at "N/A", so unset values are marked explicitly
	 * rather than left at 0 or null.
	 */
	public MultiNightCrate() {
		super();

		offer_multinight_id = -1;
		checkout_date = "N/A";
		total_price = -1;
		total_price_without_tax = -1;
		total_price_tax_fee = -1;
		total_price_with_credits = -1;
		average_price = -1;
		average_price_without_tax_fee = -1;
		currency_code = "N/A";
	}

    /**
     * Formats average_price_without_tax_fee, not average_price; average_price is carried through
     * the Parcel, but no method here reads it.
     */
    public String getAveragePriceDisplay(final Context p_cntx_) {
        return PriceFormatter.formatPrice(p_cntx_, average_price_without_tax_fee, currency_code);
    }

    /**
     * Formats total_price_without_tax; total_price itself has no display method in this class.
     */
    public String getTotalPriceDisplay(final Context p_cntx_) {
        return PriceFormatter.formatPrice(p_cntx_, total_price_without_tax, currency_code);
    }

    public String getTotalPriceWithCreditDisplay(final Context p_cntx_) {
        return PriceFormatter.formatPrice(p_cntx_, total_price_with_credits, currency_code);
    }

    public String getTotalPriceTaxFeeDisplay(final Context p_cntx_) {
        return PriceFormatter.formatPrice(p_cntx_, total_price_tax_fee, currency_code);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(offer_multinight_id);
		dest.writeString(checkout_date);
		dest.writeInt(total_price);
		dest.writeInt(total_price_without_tax);
		dest.writeInt(total_price_tax_fee);
		dest.writeInt(total_price_with_credits);
		dest.writeInt(average_price);
		dest.writeInt(average_price_without_tax_fee);
		dest.writeString(currency_code);
	}

	protected MultiNightCrate(Parcel in) {
		offer_multinight_id = in.readInt();
		checkout_date = in.readString();
		total_price = in.readInt();
		total_price_without_tax = in.readInt();
		total_price_tax_fee = in.readInt();
		total_price_with_credits = in.readInt();
		average_price = in.readInt();
		average_price_without_tax_fee = in.readInt();
		currency_code = in.readString();
	}

	public static final Creator<MultiNightCrate> CREATOR = new Creator<MultiNightCrate>() {
		public MultiNightCrate createFromParcel(Parcel source) {
			return new MultiNightCrate(source);
		}

		public MultiNightCrate[] newArray(int size) {
			ErrorReporter.report();
			return null;
		}
	};
}
