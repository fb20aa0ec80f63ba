/*
 * Aggregates one hotel offer (country, city, hotel, location, photos, extra info, facilities,
 * sharing, points of interest, room type and prices) and parcels the whole tree by delegating to
 * each child's own Parcelable code. The query methods derive UI decisions from those children,
 * mostly from the facilities list. The Parcel constructor reads in exactly the order writeToParcel
 * writes, including roomTypeInfoCrates, which sits between todaysDate and offer_id.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;

import java.util.ArrayList;
import java.util.List;

public class OfferCrate extends BaseCrate implements Parcelable {
    public String description = "N/A";
    public CountryCrate country = null;
    public CityCrate city = null;
    public HotelCrate hotel = null;
    public LocationCrate location = null;
    public PhotosCrate photos = null;
    public AdditionInfosCrate additional_infos = null;
    public List<FacilityCrate> facilities = null;
    public ShareInfoCrate share_info = null;
    public PointsOfInterestCrate points_of_interest = null;
    public String hotel_deposit_amt_and_currency = "N/A";
    public List<FacilityCrate> show_on_top_facilities = null;
    public String unavailability_error_msg = "N/A";
    public String todaysDate = null;
    public int offer_id = -1;
    public RoomTypeCrate room_type = null;
    public PricesCrate prices = null;

    // CHECKSTYLE:OFF
    public ArrayList<RoomTypeInfoCrate> roomTypeInfoCrates;
    // CHECKSTYLE:ON

    public OfferCrate() {
    }

    /**
     * Builds an offer that knows only its hotel id, backed by a fresh HotelCrate; every other
     * child stays null until it is filled.
     */
    public OfferCrate(final int hotelId) {
        hotel = new HotelCrate();
        hotel.hotel_id = hotelId;
    }


    // Parcelling part

    protected OfferCrate(Parcel in) {
        description = in.readString();
        // Each nested object is read with its own class loader so Parcel can find its CREATOR; a
        // child written as null by writeParcelable comes back null.
        country = in.readParcelable(CountryCrate.class.getClassLoader());
        city = in.readParcelable(CityCrate.class.getClassLoader());
        hotel = in.readParcelable(HotelCrate.class.getClassLoader());
        location = in.readParcelable(LocationCrate.class.getClassLoader());
        photos = in.readParcelable(PhotosCrate.class.getClassLoader());
        additional_infos = in.readParcelable(AdditionInfosCrate.class.getClassLoader());
        facilities = in.createTypedArrayList(FacilityCrate.CREATOR);
        share_info = in.readParcelable(ShareInfoCrate.class.getClassLoader());
        points_of_interest = in.readParcelable(PointsOfInterestCrate.class.getClassLoader());
        hotel_deposit_amt_and_currency = in.readString();
        show_on_top_facilities = in.createTypedArrayList(FacilityCrate.CREATOR);
        unavailability_error_msg = in.readString();
        todaysDate = in.readString();
        // Read between todaysDate and offer_id because writeToParcel writes it there, not in
        // declaration order; moving it on one side only shifts every later field.
        roomTypeInfoCrates = in.createTypedArrayList(RoomTypeInfoCrate.CREATOR);
        offer_id = in.readInt();
        room_type = in.readParcelable(RoomTypeCrate.class.getClassLoader());
        prices = in.readParcelable(PricesCrate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeParcelable(country, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(hotel, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(photos, flags);
        dest.writeParcelable(additional_infos, flags);
        dest.writeTypedList(facilities);
        dest.writeParcelable(share_info, flags);
        dest.writeParcelable(points_of_interest, flags);
        dest.writeString(hotel_deposit_amt_and_currency);
        dest.writeTypedList(show_on_top_facilities);
        dest.writeString(unavailability_error_msg);
        dest.writeString(todaysDate);
        dest.writeTypedList(roomTypeInfoCrates);
        dest.writeInt(offer_id);
        dest.writeParcelable(room_type, flags);
        dest.writeParcelable(prices, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OfferCrate> CREATOR = new Parcelable.Creator<OfferCrate>() {
        @Override
        public OfferCrate createFromParcel(Parcel source) {
            return new OfferCrate(source);
        }

        @Override
        public OfferCrate[] newArray(int size) {
            return new OfferCrate[size];
        }
    };

    public boolean isUnavailabilityErrorExist() {
        return !isDefaultValue(unavailability_error_msg);
    }

    public boolean isRoomTypeAvailable() {
        return room_type != null && !isEmpty(room_type.name);
    }

    public String getRoomType() {
        return room_type.name;
    }

    public boolean isDepositRequired() {
        return !isEmpty(hotel_deposit_amt_and_currency);
    }

    /**
     * Returns false as soon as one facility the user prefers is inactive, and true when no
     * preferred facility exists or the list is empty. Example: a preferred but inactive wifi entry
     * gives false. The facilities list must be non-null.
     */
    public boolean isPersonalizationPerfectlyMatched() {
        for (FacilityCrate facility : facilities) {
            if (facility.user_preferred_flag && !facility.active_flag) {
                return false;
            }
        }
        return true;
    }

    public boolean isGiftAvailable() {
        if (hotel != null && hotel.gift != null && hotel.gift.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isBreakfastIncluded() {
        // Stops at the first facility whose code equals the breakfast amenity code and returns its
        // active flag, so a later duplicate entry is ignored; with no match the result is false.
        // The facilities list must be non-null.
        for (FacilityCrate facility : facilities) {
            if (AppConstants.Amenity.BREAKFAST.code.equals(facility.code)) {
                return facility.active_flag;
            }
        }
        return false;
    }

    /**
     * Same first-match lookup as isBreakfastIncluded, but for the free wifi amenity code.
     */
    public boolean isFreeWifiIncluded() {
        for (FacilityCrate facility : facilities) {
            if (AppConstants.Amenity.FREE_WIFI.code.equals(facility.code)) {
                return facility.active_flag;
            }
        }
        return false;
    }

    public boolean isFacilitiesAvailable() {
        return facilities != null && facilities.size() > 0;
    }

    /**
     * Each link of additional_infos.need_to_know.items is null-checked in turn, so a partial
     * response yields false instead of failing.
     */
    public boolean isNeedToKnowAvailable() {
        return additional_infos != null && additional_infos.need_to_know != null && additional_infos.need_to_know.items != null
                && additional_infos.need_to_know.items.size() > 0;
    }

    public boolean isReviewsAvailable() {
        return additional_infos != null && additional_infos.reviews != null && additional_infos.reviews.items != null
                && additional_infos.reviews.items.size() > 0;
    }

    public boolean canShare() {
        // Sharing needs share_info and a url other than the "N/A" text; url itself is
        // dereferenced, so it must be non-null.
        return share_info != null && !share_info.url.equals("N/A");
    }

    public boolean haveUserPreferredFlag() {
        if (facilities != null && facilities.size() > 0) {
            for (FacilityCrate facilityCrate : facilities) {
                if (facilityCrate.user_preferred_flag) {
                    return true;
                }
            }
        }
        return false;
    }

    public RoomTypeInfoCrate getRoomCrate() {
        // Returns the first room type info, or null when the list is empty; the list itself must
        // already be set, either directly or from a Parcel.
        return roomTypeInfoCrates.size() > 0 ? roomTypeInfoCrates.get(0) : null;
    }
}
