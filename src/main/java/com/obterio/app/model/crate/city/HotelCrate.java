/*
 * Holds one hotel's id, map coordinates and price object, and moves them through Android Parcels.
 * writeToParcel writes the id, latitude, longitude and price in that order, and the Parcel
 * constructor must read them back in the same order, since nothing else links the two. CREATOR is
 * what the platform calls to rebuild an instance from a Parcel.
 */
package com.obterio.app.model.crate.city;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.offer.PriceCrate;

public class HotelCrate extends BaseCrate implements Parcelable {

    private int hotel_id = -1;
    private double latitude = -1;
    private double longitude = -1;
    private PriceCrate priceCrate;

    public HotelCrate(int hotel_id, double latitude, double longitude, PriceCrate priceCrate) {
        this.hotel_id = hotel_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.priceCrate = priceCrate;
    }

    public int getHotelId() {
        return hotel_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The price object does all the formatting, and the context is passed to it unchanged.
     */
    public String getPrice(Context context) {
        return priceCrate.getSellingPriceHotelListMapDisplay(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hotel_id);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // The flags are passed on so the nested price object is written with the same write flags
        // as its parent.
        dest.writeParcelable(this.priceCrate, flags);
    }

    protected HotelCrate(Parcel in) {
        this.hotel_id = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // The class loader lets the Parcel find the PriceCrate class named in the stream, and this
        // read must come last to match the write order.
        this.priceCrate = in.readParcelable(PriceCrate.class.getClassLoader());
    }

    public static final Parcelable.Creator<HotelCrate> CREATOR = new Parcelable.Creator<HotelCrate>() {
        @Override
        public HotelCrate createFromParcel(Parcel source) {
            return new HotelCrate(source);
        }

        @Override
        public HotelCrate[] newArray(int size) {
            return new HotelCrate[size];
        }
    };
}
