/*
 * Holds a hotel location: id, address, local address, contact telephone, latitude, longitude and
 * distance. The is...Available checks compare fields with their "N/A" or -1 defaults.
 * getDistanceDisplay hands the distance to PriceFormatter to produce text. The fields cross a
 * Parcel in the same order in both directions.
 */
package com.obterio.app.crate.offer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;
import com.obterio.app.util.PriceFormatter;

public class LocationCrate extends BaseCrate implements Parcelable {
    public int location_id = -1;
    public String address = "N/A";
    public String address_local = "N/A";
    public String contact_telephone = "N/A";
    public double latitude = -1;
    public double longitude = -1;
    public int distance = -1;

    public LocationCrate() {
    }

    protected LocationCrate(Parcel in) {
        location_id = in.readInt();
        address = in.readString();
        address_local = in.readString();
        contact_telephone = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readInt();
    }

    /**
     * Needs address_local to be set and different from address. If address and address_local are
     * both "Main St 1", this returns false.
     */
    public boolean isAddressLocalAvailable() {
        return !address_local.equals("N/A") && !address_local.equals(address);
    }

    public boolean isHotelPhoneAvailable() {
        return !contact_telephone.equals("N/A");
    }

    /**
     * -1 is the default, so only a distance that was assigned, including 0, counts as available.
     */
    public boolean isDistanceAvailable() {
        return distance != -1;
    }

    public String getDistanceDisplay(Context context) {
        return PriceFormatter.formatDistance(context, distance);
    }

    public static final Creator<LocationCrate> CREATOR = new LocationCrateCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location_id);
        dest.writeString(address);
        dest.writeString(address_local);
        dest.writeString(contact_telephone);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(distance);
    }
}
