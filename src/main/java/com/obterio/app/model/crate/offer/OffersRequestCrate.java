/*
 * Carries the parameters of an offers request: a city, three image sizes as Points, a location, an
 * offer group type and a night count, and can be passed through a Parcel. Unset numbers default to
 * -1 and the group type defaults to "N/A".
 */
package com.obterio.app.model.crate.offer;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class OffersRequestCrate extends BaseCrate implements Parcelable {

    public int cityId = -1;
    /**
     * Any of the three Point sizes may be null. writeParcelable records the null and
     * readParcelable returns null for it.
     */
    public Point thumbnailSize = null;
    public Point miniGallerySize = null;
    public Point gallerySize = null;
    public double latitude = -1;
    public double longitude = -1;
    public String offerGroupType = "N/A";
    public int nightCnt = -1;

    public OffersRequestCrate() {
        // EMPTY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityId);
        dest.writeParcelable(this.thumbnailSize, flags);
        dest.writeParcelable(this.miniGallerySize, flags);
        dest.writeParcelable(this.gallerySize, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.offerGroupType);
        dest.writeInt(this.nightCnt);
    }

    private OffersRequestCrate(Parcel in) {
        // Fields are read in exactly the order writeToParcel wrote them, so a new field has to be
        // added at the same position in both methods. Otherwise every value after it shifts.
        this.cityId = in.readInt();
        this.thumbnailSize = in.readParcelable(Point.class.getClassLoader());
        this.miniGallerySize = in.readParcelable(Point.class.getClassLoader());
        this.gallerySize = in.readParcelable(Point.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.offerGroupType = in.readString();
        this.nightCnt = in.readInt();
    }

    public static Parcelable.Creator<OffersRequestCrate> CREATOR = new Parcelable.Creator<OffersRequestCrate>() {
        @Override
        public OffersRequestCrate createFromParcel(Parcel source) {
            return new OffersRequestCrate(source);
        }

        @Override
        public OffersRequestCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

}
