/*
 * Holds one booking's data (guest, dates, prices kept as strings, and nested hotel, location,
 * country, city, status and photo objects) and moves it across Android Parcels. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and the static
 * CREATOR hands each parcel to that constructor. Any field that is added, removed or reordered
 * must change both methods together.
 */
package com.obterio.app.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.CityCrate;
import com.obterio.app.crate.offer.LocationCrate;
import com.obterio.app.crate.offer.PhotosCrate;

public class BookingCrate extends BaseCrate implements Parcelable {

    // Attributes
    public int order_id = -1;
    /**
     * Like order_id above, ids and counts default to -1, text to "N/A" and nested crates to null
     * until they are filled, so an unfilled crate still writes readable simple fields.
     */
    public int offer_id = -1;
    public String guest_full_name = "N/A";
    public String guest_telephone = "N/A";
    public String booking_number = "N/A";
    public String checkin_date = "N/A";
    public String checkout_date = "N/A";
    public int night_cnt = -1;
    /**
     * Prices, credit and fees are kept as strings and copied through as given; nothing here parses
     * them.
     */
    public String total_price_without_credit_without_fee = "N/A";
    public String credit_used = "N/A";
    public String total_price_with_credit_with_fee = "N/A";
    public String total_price_charged = "N/A";
    public String taxes_fees = "N/A";
    /**
     * The breakfast flag is an int rather than a boolean and is -1 when unset; the code here gives
     * no meaning to other values.
     */
    public int breakfast_included_flag = -1;
    public HotelCrate hotel = null;
    public LocationCrate location = null;
    public CountryCrate country = null;
    public CityCrate city = null;
    public BookingStatusCrate booking_status = null;
    public PhotosCrate photos = null;
    public String checkin_time = "N/A";
    public String room_type = "N/A";


    public BookingCrate() {}

    /**
     * Parcel data carries no field names, so reading in a different order than writeToParcel would
     * silently shift every later value into the wrong field.
     */
    protected BookingCrate(Parcel in) {
        this.order_id = in.readInt();
        this.offer_id = in.readInt();
        this.guest_full_name = in.readString();
        this.guest_telephone = in.readString();
        this.booking_number = in.readString();
        this.checkin_date = in.readString();
        this.checkout_date = in.readString();
        this.night_cnt = in.readInt();
        this.total_price_without_credit_without_fee = in.readString();
        this.credit_used = in.readString();
        this.total_price_with_credit_with_fee = in.readString();
        this.total_price_charged = in.readString();
        this.taxes_fees = in.readString();
        this.breakfast_included_flag = in.readInt();
        // Nested crates go through readValue, which restores null or whatever object writeValue
        // recorded, and the class loader lets the Parcel find that class. The cast throws
        // ClassCastException if the stored object is of another type.
        this.hotel = (HotelCrate) in.readValue(HotelCrate.class.getClassLoader());
        this.location = (LocationCrate) in.readValue(LocationCrate.class.getClassLoader());
        this.country = (CountryCrate) in.readValue(CountryCrate.class.getClassLoader());
        this.city = (CityCrate) in.readValue(CityCrate.class.getClassLoader());
        this.booking_status = (BookingStatusCrate) in.readValue(BookingStatusCrate.class.getClassLoader());
        this.photos = (PhotosCrate) in.readValue(PhotosCrate.class.getClassLoader());
        // checkin_time and room_type come last in both methods, so they must stay last or move in
        // both places at once.
        this.checkin_time = in.readString();
        this.room_type = in.readString();
    }


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.order_id);
        out.writeInt(this.offer_id);
        out.writeString(this.guest_full_name);
        out.writeString(this.guest_telephone);
        out.writeString(this.booking_number);
        out.writeString(this.checkin_date);
        out.writeString(this.checkout_date);
        out.writeInt(this.night_cnt);
        out.writeString(this.total_price_without_credit_without_fee);
        out.writeString(this.credit_used);
        out.writeString(this.total_price_with_credit_with_fee);
        out.writeString(this.total_price_charged);
        out.writeString(this.taxes_fees);
        out.writeInt(this.breakfast_included_flag);
        // writeValue tags each nested object with its type, so a null hotel, city or photos field
        // is written and read back as null rather than failing.
        out.writeValue(this.hotel);
        out.writeValue(this.location);
        out.writeValue(this.country);
        out.writeValue(this.city);
        out.writeValue(this.booking_status);
        out.writeValue(this.photos);
        out.writeString(this.checkin_time);
        out.writeString(this.room_type);
    }

    /**
     * Parcelable needs a public static CREATOR field; unparceling a booking goes through
     * BookingCrateCreator.
     */
    public static final Parcelable.Creator<BookingCrate> CREATOR = new BookingCrateCreator();
}
