/*
 * Carries the parameters of an offers request: a city id, three image sizes as Points,
 * coordinates, a group type, checkinDateRel and nightCnt. Unset fields keep defaults of -1, -1.0,
 * null or "N/A". All fields are parceled in one fixed order that the Parcel constructor mirrors.
 */
package com.obterio.app.crate.offer;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class OffersRequestCrate extends BaseCrate implements Parcelable {
    public int cityId = -1;
    public Point thumbnailSize = null;
    public Point miniGallerySize = null;
    public Point gallerySize = null;
    public double latitude = -1.0D;
    public double longitude = -1.0D;
    public String offerGroupType = "N/A";
    public int checkinDateRel = -1;
    public int nightCnt = -1;

    public OffersRequestCrate() {
    }

    /**
     * Package-private, so code outside this package rebuilds instances through CREATOR; the read
     * order must match writeToParcel field for field.
     */
    OffersRequestCrate(Parcel in) {
        this.cityId = in.readInt();
        this.thumbnailSize = in.readParcelable(Point.class.getClassLoader());
        this.miniGallerySize = in.readParcelable(Point.class.getClassLoader());
        this.gallerySize = in.readParcelable(Point.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.offerGroupType = in.readString();
        this.checkinDateRel = in.readInt();
        this.nightCnt = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityId);
        // Each Point goes through writeParcelable, which records the class name so that
        // readParcelable can rebuild it with Point's class loader.
        dest.writeParcelable(this.thumbnailSize, flags);
        dest.writeParcelable(this.miniGallerySize, flags);
        dest.writeParcelable(this.gallerySize, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.offerGroupType);
        dest.writeInt(this.checkinDateRel);
        dest.writeInt(this.nightCnt);
    }

    public static Parcelable.Creator<OffersRequestCrate> CREATOR = new Parcelable.Creator<OffersRequestCrate>() {
        public OffersRequestCrate createFromParcel(Parcel in) {
            return new OffersRequestCrate(in);
        }

        public OffersRequestCrate[] newArray(int size) {
            ErrorReporter.reportError();
            return null;
        }
    };
}
