/*
 * Carries a hotel's id, name, phone, cover photo URL, facility list and additional info, and
 * parcels them in one fixed field order. The Parcel constructor repeats writeToParcel step for
 * step.
 */
package com.obterio.app.crate.bookingList;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.offer.AdditionInfoCrate;
import com.obterio.app.crate.offer.FacilityCrate;

import java.util.ArrayList;
import java.util.List;

public class HotelCrate extends BaseCrate implements Parcelable {

    // Attributes
    public int hotel_id = -1;
    public String name = "N/A";
    public String phone = "N/A";
    public String cover_photo_url = "N/A";
    public List<FacilityCrate> facilities;
    public AdditionInfoCrate additional_info;


    public HotelCrate() {}

    protected HotelCrate(Parcel in) {
        this.hotel_id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.cover_photo_url = in.readString();
        // facilities is set to a new list before readTypedList fills it, so an unparceled hotel
        // never has a null facilities list, while one built with the no-arg constructor does.
        this.facilities = new ArrayList<FacilityCrate>();
        in.readTypedList(facilities, FacilityCrate.CREATOR);
        // Must mirror writeParcelable in writeToParcel
        this.additional_info = (AdditionInfoCrate) in.readParcelable(FacilityCrate.class.getClassLoader());
    }


    /**
     * Treats the "N/A" default as meaning no phone; any other stored text counts as available.
     */
    public boolean isPhoneAvailable() { return !(phone.equals("N/A")); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.hotel_id);
        out.writeString(this.name);
        out.writeString(this.phone);
        out.writeString(this.cover_photo_url);
        // writeTypedList writes each facility through its own writeToParcel without a class name,
        // which is why reading needs FacilityCrate.CREATOR passed in explicitly.
        out.writeTypedList(this.facilities);
        out.writeParcelable(this.additional_info, flags);
    }

    public static final Parcelable.Creator<HotelCrate> CREATOR = new HotelCrateCreator();
}
