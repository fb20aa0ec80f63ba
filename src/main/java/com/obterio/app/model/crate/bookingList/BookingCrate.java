/*
 * Models one booking: ids, guest and stay details, several price amounts in one currency, and
 * nested hotel, location, country, city, status, photo, payment, gift and share crates. Unset ints
 * default to -1 and most strings to "N/A". The getters turn amounts into display strings through
 * UiHelper.formatPriceWithSymbol with the booking's currency, and turn the status crate into an
 * AppConstants.BookingStatus. writeToParcel and the Parcel constructor move every field in one
 * fixed sequence, so any new field must be added at the same position in both.
 */
package com.obterio.app.model.crate.bookingList;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.R;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.offer.GiftCrate;
import com.obterio.app.model.crate.offer.LocationCrate;
import com.obterio.app.model.crate.offer.PhotosCrate;
import com.obterio.app.model.crate.offer.ShareInfoCrate;
import com.obterio.app.ui.common.UiHelper;

import java.util.List;

public class BookingCrate extends BaseCrate implements Parcelable
{

	public int							order_id						= -1;
	public int							offer_id						= -1;
	public String						guest_full_name					= "N/A";
	public String						guest_telephone					= "N/A";
	public String						booking_number					= "N/A";
	public String						checkin_date					= "N/A";
	public String						checkout_date					= "N/A";
	public int							room_cnt						= -1;
	public int							night_cnt						= -1;
	/**
	 * These amounts have no explicit default and start at 0.0; getCreditsUsed and getTaxes treat
	 * exactly 0 as absent.
	 */
	public double                       total_price_without_credit_without_fee;
	public double                       credit_used;
	public double                       total_price_with_credit_with_fee;
	public double                       total_price_charged;
	public double                       taxes_fees;
	public int							breakfast_included_flag			= -1;
	public HotelCrate					hotel							= null;
	public LocationCrate				location						= null;
	public CountryCrate					country							= null;
	public CityCrate					city							= null;
	public BookingStatusCrate			booking_status					= null;
	public PhotosCrate					photos							= null;
	public String						checkin_time					= "N/A";
	public String						checkout_time					= "N/A";
	public String						room_type						= "N/A";
	public PaymentInfoCrate				payment_info					= null;
	public String						generate_receipt_url			= "N/A";
	/**
	 * No default, so it stays null until assigned; writeStringList and createStringArrayList carry
	 * a null list back as null.
	 */
	public List<String>                 cancellationPolicyTexts;
	public List<GiftCrate>				hotel_gift						= null;
	public ShareInfoCrate				shareInfoCrate				    = null;
	public String                       currency                        = "N/A";

	public BookingCrate()
	{
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes; a mismatch shifts every later value, for
	 * example reading an int where a double was written.
	 */
	protected BookingCrate(Parcel in)
	{
		super();
		order_id = in.readInt();
		offer_id = in.readInt();
		guest_full_name = in.readString();
		guest_telephone = in.readString();
		booking_number = in.readString();
		checkin_date = in.readString();
		checkout_date = in.readString();
		room_cnt = in.readInt();
		night_cnt = in.readInt();
		total_price_without_credit_without_fee = in.readDouble();
		credit_used = in.readDouble();
		total_price_with_credit_with_fee = in.readDouble();
        total_price_charged = in.readDouble();
        taxes_fees = in.readDouble();
		breakfast_included_flag = in.readInt();
		hotel = in.readParcelable(HotelCrate.class.getClassLoader());
		location = in.readParcelable(LocationCrate.class.getClassLoader());
		country = in.readParcelable(CountryCrate.class.getClassLoader());
		city = in.readParcelable(CityCrate.class.getClassLoader());
		booking_status = in.readParcelable(BookingStatusCrate.class.getClassLoader());
		photos = in.readParcelable(PhotosCrate.class.getClassLoader());
		checkin_time = in.readString();
		checkout_time = in.readString();
		room_type = in.readString();
		payment_info = in.readParcelable(PaymentInfoCrate.class.getClassLoader());
		generate_receipt_url = in.readString();
		// createTypedArrayList returns null when writeTypedList was given null, so an absent gift
		// list stays null after the round trip.
		hotel_gift = in.createTypedArrayList(GiftCrate.CREATOR);
		shareInfoCrate = in.readParcelable(ShareInfoCrate.class.getClassLoader());
		cancellationPolicyTexts = in.createStringArrayList();
        currency = in.readString();
	}
	
	/**
	 * Formats the price before credit and fees, for example 120.0 with the booking's currency,
	 * using UiHelper's symbol formatting.
	 */
	public String getTotalSellingPrice() {
	  return UiHelper.formatPriceWithSymbol(total_price_without_credit_without_fee, currency);
	}
	
  public String getCreditsUsed(Context context) {
    // Exact comparison with 0: any nonzero credit is shown with a leading "- ", otherwise a
    // localized label from resources is returned.
    if (credit_used != 0) {
      return String.format("- %s", UiHelper.formatPriceWithSymbol(credit_used, currency));
    } else {
      return context.getString(R.string.checkout_price_label_rewardsnotselected_2);
    }
  }

  public String getTaxes() {
    // A nonzero fee gets a leading "+ " and the currency symbol; zero falls through to
    // String.valueOf, giving the plain text "0.0" with no currency.
    if (taxes_fees != 0) {
      return String.format("+ %s", UiHelper.formatPriceWithSymbol(taxes_fees, currency));
    } else {
      return String.valueOf(taxes_fees);
    }

  }

	/**
	 * Uses the total that includes credit and fee, not total_price_charged.
	 */
	public String getTotalPrice() {
    return UiHelper.formatPriceWithSymbol(total_price_with_credit_with_fee, currency);
  }

	public boolean isGiftAvailable() {
		// False both for a null list and for an empty one.
		return hotel_gift != null && hotel_gift.size() > 0;
	}

	public AppConstants.BookingStatus getBookingStatus() {
		// Returns null when the status crate is missing or its code is empty under the inherited
		// isEmpty; otherwise BookingStatus.fromValue maps the code.
		if (booking_status != null && !isEmpty(booking_status.code)) {
			return AppConstants.BookingStatus.fromValue(booking_status.code);
		}
		return null;
	}

	public String getBookingStatusName() {
		// Same null-or-empty rule as getBookingStatus, but returns the raw name text.
		if (booking_status != null && !isEmpty(booking_status.name)) {
			return booking_status.name;
		}
		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This field order is the format the Parcel constructor reads back; keep both sequences
		// aligned.
		dest.writeInt(order_id);
		dest.writeInt(offer_id);
		dest.writeString(guest_full_name);
		dest.writeString(guest_telephone);
		dest.writeString(booking_number);
		dest.writeString(checkin_date);
		dest.writeString(checkout_date);
		dest.writeInt(room_cnt);
		dest.writeInt(night_cnt);
		dest.writeDouble(total_price_without_credit_without_fee);
		dest.writeDouble(credit_used);
		dest.writeDouble(total_price_with_credit_with_fee);
        dest.writeDouble(total_price_charged);
        dest.writeDouble(taxes_fees);
		dest.writeInt(breakfast_included_flag);
		dest.writeParcelable(hotel, flags);
		dest.writeParcelable(location, flags);
		dest.writeParcelable(country, flags);
		dest.writeParcelable(city, flags);
		dest.writeParcelable(booking_status, flags);
		dest.writeParcelable(photos, flags);
		dest.writeString(checkin_time);
		dest.writeString(checkout_time);
		dest.writeString(room_type);
		dest.writeParcelable(payment_info, flags);
		dest.writeString(generate_receipt_url);
		// Written as a typed list and read with GiftCrate.CREATOR, so each gift is stored without
		// its class name.
		dest.writeTypedList(hotel_gift);
		dest.writeParcelable(shareInfoCrate, flags);
		dest.writeStringList(cancellationPolicyTexts);
        dest.writeString(currency);
	}

	public static final Parcelable.Creator<BookingCrate>	CREATOR	= new Parcelable.Creator<BookingCrate>()
																	{
																		@Override
																		public BookingCrate createFromParcel(Parcel source)
																		{
																			return new BookingCrate(source);
																		}

																		@Override
																		public BookingCrate[] newArray(int size)
																		{
																			return new BookingCrate[size];
																		}
																	};
}
