/*
 * Holds a latitude/longitude pair as a value object. It can be built from a Maps LatLng, compared
 * and hashed by its two coordinates, and passed through an Android Parcel. The coordinates are
 * written as two doubles in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.obterio.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class LatLngModel extends BaseModel implements Parcelable {

    public double latitude;
    public double longitude;

    public LatLngModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies both coordinates out of the Maps type; a null argument throws NullPointerException.
     */
    public LatLngModel(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // The hash mixes the raw bit patterns of both doubles, folding each 64-bit value to 32
        // bits. For (0.0, 0.0) both bit patterns are 0, so result goes 1, then 31, then 961.
        temp = Double.doubleToLongBits(latitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof LatLngModel) {
            LatLngModel latLng = (LatLngModel) o;
            return latLng.getLatitude() == this.getLatitude() && latLng.getLongitude() == this.getLongitude();
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written first, then longitude, matching the read order in the Parcel
        // constructor below.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected LatLngModel(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator CREATOR = new Creator() {
        public Object createFromParcel(Parcel source) {
            return new LatLngModel(source);
        }

        public Object[] newArray(int size) {
            return new LatLngModel[size];
        }
    };
}
