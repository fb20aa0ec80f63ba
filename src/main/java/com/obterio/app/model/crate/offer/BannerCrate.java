/*
 * Holds a banner's link url and its image, parcels them as two strings, and reports whether both
 * are present.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class BannerCrate extends BaseCrate implements Parcelable {

    public String url;
    public String image;

    public BannerCrate() {

        url = "N/A";
        image = "N/A";
    }

    /**
     * Both checks must pass, so a single empty field makes the banner invalid.
     */
    public boolean isValid() {
        return (!isEmpty(url) && !isEmpty(image));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    protected BannerCrate(Parcel in) {
        this.url = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<BannerCrate> CREATOR = new Parcelable.Creator<BannerCrate>() {
        @Override
        public BannerCrate createFromParcel(Parcel source) {
            return new BannerCrate(source);
        }

        @Override
        public BannerCrate[] newArray(int size) {
            return new BannerCrate[size];
        }
    };
}
