/*
 * Describes where a hotel is (ids, display address, phone, coordinates, distance and place) and
 * parcels it in a field order shared by writeToParcel and the Parcel constructor. The is... checks
 * tell callers which parts are present by comparing against the construction defaults or using
 * BaseCrate helpers. getDistanceDisplay hands distance and place to DistanceFormatter.
 */
package com.obterio.app.model.crate.offer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.util.DistanceFormatter;

public class LocationCrate extends BaseCrate implements Parcelable {
    public int location_id = -1;
    @Deprecated
    public String address = "N/A";
    @Deprecated
    public String address_local = "N/A";
    public String address_display = "N/A";
    public String contact_telephone = "N/A";
    public double latitude = -1;
    public double longitude = -1;
    /**
     * -1 is the default, and isDistanceAvailable tests exactly this value, so a real distance
     * stored as -1 would be reported as unavailable.
     */
    public int distance = -1;
    public String place = "N/A";

    public LocationCrate() {
    }

    protected LocationCrate(Parcel in) {
        location_id = in.readInt();
        address = in.readString();
        address_local = in.readString();
        address_display = in.readString();
        contact_telephone = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readInt();
        place = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location_id);
        dest.writeString(address);
        dest.writeString(address_local);
        dest.writeString(address_display);
        dest.writeString(contact_telephone);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(distance);
        dest.writeString(place);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LocationCrate> CREATOR = new Parcelable.Creator<LocationCrate>() {
        @Override
        public LocationCrate createFromParcel(Parcel in) {
            return new LocationCrate(in);
        }

        @Override
        public LocationCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

    public boolean isAddressDisplayAvailable() {
        return !isDefaultValue(address_display);
    }

    public boolean isLocalAddressAvailable() {
        // The local address counts only when it is non-empty, not a default value and different
        // from address. For example, address "Main St 1" with address_local "Main St 1" yields
        // false.
        return !isEmpty(address_local) && !isDefaultValue(address_local) && !address_local.equals(address);
    }

    public boolean isHotelPhoneAvailable() {
        // Compares against the literal "N/A" that the field starts with, so any other string,
        // including an empty one, counts as available.
        return !contact_telephone.equals("N/A");
    }

    public boolean isDistanceAvailable() {
        return distance != -1;
    }

    public String getDistanceDisplay(final Context context) {
        return DistanceFormatter.formatDistance(context, distance, place);
    }
}
