/*
 * Holds one offers response: a list of OfferCrate items plus screen-level settings such as the
 * shake-selected offer, waiting image, date, city, banner and query token. The lookup helpers scan
 * items in order. clone makes a deep copy by writing the object into a Parcel and reading it back
 * through CREATOR. writeToParcel and the Parcel constructor must keep the same field order, since
 * Parcel data carries no field names.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.CityCrate;

import java.util.Iterator;
import java.util.List;

public class OffersCrate extends BaseCrate implements Parcelable, Cloneable {

    public boolean enabled = false;
    /**
     * isPersonalizationPerfectlyMatched and getByHotelId need this list to be non-null, while the
     * country getters also accept null.
     */
    public List<OfferCrate> items = null;
    public int selected_after_shaking_offer_id = -1;
    public String selected_after_shaking_reason = "N/A";
    public String waiting_image = "N/A";
    public boolean show_price_group = false;
    public String today_date = "N/A";
    public CityCrate city = null;
    public BannersCrate banner;
    public boolean advanced_availability_allowed_flag = false;
    public String queryToken;
    public boolean _advanced_availability_allowed_flag_exist = false;

    public OffersCrate() {
        // EMPTY
    }

    /**
     * Returns true only if every item reports a perfect match, and false at the first item that
     * does not. An empty list gives true because the loop never runs.
     */
    public boolean isPersonalizationPerfectlyMatched() {
        for (OfferCrate offerCrate : this.items) {
            if (!offerCrate.isPersonalizationPerfectlyMatched()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first item whose hotel id equals hotelId, or null when no item matches. Each
     * item's hotel must be non-null.
     */
    public OfferCrate getByHotelId(final int hotelId) {
        for (OfferCrate offerCrate : this.items) {
            if (offerCrate.hotel.hotel_id == hotelId) {
                return offerCrate;
            }
        }
        return null;
    }

    /**
     * The country is read from the first item only. A null or empty list gives null.
     */
    public String getCountryName() {
        if (this.items != null && this.items.size() > 0) {
            return this.items.get(0).country.name;
        }
        return null;
    }

    /**
     * Follows the same first-item rule as getCountryName, but returns -1 for a null or empty list.
     */
    public int getCountryId() {
        if (this.items != null && this.items.size() > 0) {
            return this.items.get(0).country.country_id;
        }
        return -1;
    }

    // Deep copy via a round trip through a Parcel
    public Object clone() {
        Parcel p = Parcel.obtain();
        this.writeToParcel(p, 0);
        // After writing, the position sits at the end of the data, so the Parcel must be rewound
        // to 0 before the fields can be read back.
        p.setDataPosition(0);
        return CREATOR.createFromParcel(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.items);
        dest.writeInt(this.selected_after_shaking_offer_id);
        dest.writeString(this.selected_after_shaking_reason);
        dest.writeString(this.waiting_image);
        dest.writeByte(this.show_price_group ? (byte) 1 : (byte) 0);
        dest.writeString(this.today_date);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.banner, flags);
        dest.writeByte(this.advanced_availability_allowed_flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.queryToken);
        dest.writeByte(this._advanced_availability_allowed_flag_exist ? (byte) 1 : (byte) 0);
    }

    protected OffersCrate(Parcel in) {
        this.enabled = in.readByte() != 0;
        // A null list written by writeTypedList comes back as null from createTypedArrayList, so a
        // null items list survives the round trip.
        this.items = in.createTypedArrayList(OfferCrate.CREATOR);
        this.selected_after_shaking_offer_id = in.readInt();
        this.selected_after_shaking_reason = in.readString();
        this.waiting_image = in.readString();
        this.show_price_group = in.readByte() != 0;
        this.today_date = in.readString();
        // Each nested parcelable is read with its own class loader, from the same slot where
        // writeToParcel put it.
        this.city = in.readParcelable(CityCrate.class.getClassLoader());
        this.banner = in.readParcelable(BannersCrate.class.getClassLoader());
        this.advanced_availability_allowed_flag = in.readByte() != 0;
        this.queryToken = in.readString();
        this._advanced_availability_allowed_flag_exist = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OffersCrate> CREATOR = new Parcelable.Creator<OffersCrate>() {
        @Override
        public OffersCrate createFromParcel(Parcel source) {
            return new OffersCrate(source);
        }

        @Override
        public OffersCrate[] newArray(int size) {
            return new OffersCrate[size];
        }
    };
}
