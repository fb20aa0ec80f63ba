/*
 * Holds an optional set of weekend getaway banner variants and an optional default banner, and
 * parcels both as nullable nested objects. The availability checks test for a missing container
 * before asking any banner whether it is valid.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class BannersCrate extends BaseCrate implements Parcelable {

    public WeekendGetawayBanners weekend_getaway;
    public BannerCrate _default;

    public BannersCrate() {

        weekend_getaway = null;
        _default = null;
    }

    /**
     * Requires the container and all four variants, A through D, to be valid, so one invalid
     * variant makes the whole set unavailable. Short-circuit evaluation stops at a null container
     * before any variant is read.
     */
    public boolean isWeekendGetawayBannersAvailable() {
        return (weekend_getaway != null && weekend_getaway.variantA.isValid() && weekend_getaway.variantB.isValid() && weekend_getaway.variantC.isValid() && weekend_getaway.variantD.isValid());
    }

    /**
     * A null default banner returns false before isValid is called.
     */
    public boolean isDefaultBannerAvailable() {
        return (_default != null && _default.isValid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.weekend_getaway, flags);
        dest.writeParcelable(this._default, flags);
    }

    protected BannersCrate(Parcel in) {
        this.weekend_getaway = in.readParcelable(WeekendGetawayBanners.class.getClassLoader());
        this._default = in.readParcelable(BannerCrate.class.getClassLoader());
    }

    public static final Parcelable.Creator<BannersCrate> CREATOR = new Parcelable.Creator<BannersCrate>() {
        @Override
        public BannersCrate createFromParcel(Parcel source) {
            return new BannersCrate(source);
        }

        @Override
        public BannersCrate[] newArray(int size) {
            return new BannersCrate[size];
        }
    };
}
