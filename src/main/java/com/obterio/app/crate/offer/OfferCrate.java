/*
 * Carries one hotel offer: its identifiers and description, nested crates for place, hotel,
 * photos, prices, sharing and points of interest, facility and entry lists, and the voucher ids to
 * use. A few helpers answer display questions from these fields, such as whether a deposit text or
 * list entries exist, and what the room type's name is. The object crosses Android component
 * boundaries as a Parcelable whose writer and Parcel constructor handle the same fields in the
 * same order.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.CityCrate;

import java.util.ArrayList;
import java.util.List;

public class OfferCrate extends BaseCrate implements Parcelable {

    public int offer_id;
    public int room_id;
    public String description;
    public CountryCrate country;
    public CityCrate city;
    public HotelCrate hotel;
    public LocationCrate location;
    public PhotosCrate photos;
    public AdditionInfosCrate additional_infos;
    public List<FacilityCrate> facilities;
    public ShareInfoCrate share_info;
    public PricesCrate prices;
    public int[] vouchers_to_use;
    public PointsOfInterestCrate points_of_interest;
    public String hotel_deposit_amt_and_currency;
    public List<String> hotel_list_entries;
    public List<FacilityCrate> show_on_top_facilities;
    public RoomTypeCrate room_type;

    /**
     * Nested crates, lists and the voucher array start null, offer_id and room_id start at -1, and
     * the text fields start at "N/A".
     */
    public OfferCrate() {
        super();

        offer_id = -1;
        room_id = -1;
        description = "N/A";
        country = null;
        city = null;
        hotel = null;
        location = null;
        photos = null;
        additional_infos = null;
        facilities = null;
        share_info = null;
        prices = null;
        vouchers_to_use = null;
        points_of_interest = null;
        hotel_deposit_amt_and_currency = "N/A";
        hotel_list_entries = null;
        show_on_top_facilities = null;
        room_type = null;
    }

    /**
     * Decides only from the hotel_deposit_amt_and_currency text through the inherited isEmpty; the
     * amount inside the text is never parsed.
     */
    public boolean isDepositRequired() {

        return ! isEmpty(hotel_deposit_amt_and_currency);
    }

    /**
     * A null list and an empty list both count as no entries.
     */
    public boolean isEntriesAvailable() {

        if (null == hotel_list_entries)
            return false;

        return (0 < hotel_list_entries.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offer_id);
        dest.writeInt(room_id);
        dest.writeString(description);
        dest.writeParcelable(country, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(hotel, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(photos, flags);
        dest.writeParcelable(additional_infos, flags);
        dest.writeTypedList(facilities);
        dest.writeParcelable(share_info, flags);
        dest.writeParcelable(prices, flags);
        dest.writeIntArray(vouchers_to_use);
        dest.writeParcelable(points_of_interest, flags);
        dest.writeString(hotel_deposit_amt_and_currency);
        dest.writeStringList(hotel_list_entries);
        dest.writeTypedList(show_on_top_facilities);
        dest.writeParcelable(room_type, flags);
    }

    protected OfferCrate(Parcel in) {
        offer_id = in.readInt();
        room_id = in.readInt();
        description = in.readString();
        country = in.readParcelable(CountryCrate.class.getClassLoader());
        city = in.readParcelable(CityCrate.class.getClassLoader());
        hotel = in.readParcelable(HotelCrate.class.getClassLoader());
        location = in.readParcelable(LocationCrate.class.getClassLoader());
        photos = in.readParcelable(PhotosCrate.class.getClassLoader());
        additional_infos = in.readParcelable(HotelCrate.class.getClassLoader());
        // Each list is allocated before it is read, so a list that was null when written comes
        // back as an empty list rather than null; isEntriesAvailable answers the same for both.
        facilities = new ArrayList<FacilityCrate>();
        in.readTypedList(facilities, FacilityCrate.CREATOR);
        share_info = in.readParcelable(ShareInfoCrate.class.getClassLoader());
        prices = in.readParcelable(PricesCrate.class.getClassLoader());
        // createIntArray pairs with writeIntArray and gives null back when null was written.
        vouchers_to_use = in.createIntArray();
        points_of_interest = in.readParcelable(PointsOfInterestCrate.class.getClassLoader());
        hotel_deposit_amt_and_currency = in.readString();
        hotel_list_entries = new ArrayList<String>();
        in.readStringList(hotel_list_entries);
        show_on_top_facilities = new ArrayList<FacilityCrate>();
        in.readTypedList(show_on_top_facilities, FacilityCrate.CREATOR);
        room_type = in.readParcelable(RoomTypeCrate.class.getClassLoader());
    }

    /**
     * room_type must be non-null, since it is dereferenced without a check; a room_type that was
     * null when parceled is still null after reading.
     */
    public boolean isRoomTypeAvailable() {

        return ! isEmpty(room_type.name);
    }

    /**
     * Same precondition as isRoomTypeAvailable: room_type must be non-null.
     */
    public String getRoomType() {
        return room_type.name;
    }

    public static final Creator CREATOR = new Creator() {
        public OfferCrate createFromParcel(Parcel source) {
            return new OfferCrate(source);
        }

        public OfferCrate[] newArray(int size) {
            ErrorReporter.report();
            return null;
        }
    };
}
