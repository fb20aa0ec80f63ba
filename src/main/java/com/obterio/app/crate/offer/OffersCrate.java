/*
 * Holds a list of offers together with flags, labels, a city and a banner for one result, and can
 * pick the offer chosen after shaking. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. clone depends on that symmetry when it reads a new instance back
 * through CREATOR, so any added field must go at the same position in both methods.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.CityCrate;

import java.util.ArrayList;
import java.util.List;

public class OffersCrate extends BaseCrate implements Parcelable, Cloneable {
    public boolean enabled = false;
    public int max_offset = -1;
    public List<OfferCrate> items = null;
    public int selected_after_shaking_offer_id = -1;
    public String selected_after_shaking_reason = "N/A";
    public String waiting_image = "N/A";
    public TimeToOpen time_to_open = null;
    public boolean show_price_group = false;
    public String today_date = "N/A";
    public CityCrate city = null;
    public boolean advanced_availability_allowed_flag = false;
    public BannersCrate banner;

    public OffersCrate() {}

    public OffersCrate(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.max_offset = in.readInt();
        // readTypedList fills the list it is given, so a new list is created first; after
        // unparceling, items is never null.
        this.items = new ArrayList();
        in.readTypedList(items, OfferCrate.CREATOR);
        this.selected_after_shaking_offer_id = in.readInt();
        this.selected_after_shaking_reason = in.readString();
        this.show_price_group = in.readByte() != 0;
        this.waiting_image = in.readString();
        // Matches the 0/1 presence byte that writeToParcel puts before time_to_open, so
        // readParcelable is called only when a value was actually written.
        if (in.readByte() != 0) {
            this.time_to_open = in.readParcelable(TimeToOpen.class.getClassLoader());
        } else {
            this.time_to_open = null;
        }
        this.today_date = in.readString();
        this.city = in.readParcelable(CityCrate.class.getClassLoader());
        this.banner = in.readParcelable(BannersCrate.class.getClassLoader());
        this.advanced_availability_allowed_flag = (in.readByte() != 0);
    }

    /**
     * Returns the item whose offer_id equals selected_after_shaking_offer_id, or the first item
     * when none matches; returns null when the id is -1 or the list is empty. For ids [5, 9] and a
     * selected id of 7, the item with id 5 comes back. items must be non-null whenever the id is
     * not -1.
     */
    public OfferCrate getShakyOffer() {
        OfferCrate result = null;
        if (selected_after_shaking_offer_id != -1 && items.size() != 0) {
            for (OfferCrate item : items) {
                if (item.offer_id == selected_after_shaking_offer_id) {
                    result = item;
                    break;
                }
            }
            if (result == null) {
                result = items.get(0);
            }
        }
        return result;
    }

    @Override
    public Object clone() {
        // deep copy through a parcel round trip
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds to the start so the read sees the data just written; without this the read would
        // begin at the end of the parcel.
        parcel.setDataPosition(0);
        return CREATOR.createFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeInt(this.max_offset);
        dest.writeTypedList(this.items);
        dest.writeInt(this.selected_after_shaking_offer_id);
        dest.writeString(this.selected_after_shaking_reason);
        dest.writeByte((byte) (this.show_price_group ? 1 : 0));
        dest.writeString(this.waiting_image);
        if (this.time_to_open == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(this.time_to_open, flags);
        }
        dest.writeString(this.today_date);
        dest.writeParcelable(this.city, flags);
        dest.writeParcelable(this.banner, flags);
        dest.writeByte((byte) (this.advanced_availability_allowed_flag ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return new OffersCrate(in);
        }

        public Object[] newArray(int size) {
            // Reports through ErrorReporter and returns null rather than an array.
            ErrorReporter.reportError();
            return null;
        }
    };

}
