/*
 * Carries four BannerCrate variants, A to D, each possibly null, and parcels them as four
 * writeParcelable entries that the Parcel constructor reads back in the same order.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

public class WeekendGetawayBanners implements Parcelable {

    public static final Parcelable.Creator<WeekendGetawayBanners> CREATOR = new Parcelable.Creator<WeekendGetawayBanners>() {
        public WeekendGetawayBanners createFromParcel(Parcel source) {
            return new WeekendGetawayBanners(source);
        }

        public WeekendGetawayBanners[] newArray(int size) {
            return new WeekendGetawayBanners[size];
        }
    };

    // fields
    public BannerCrate variantA = null;
    public BannerCrate variantB = null;
    public BannerCrate variantC = null;
    public BannerCrate variantD = null;

    // methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on to each nested banner, and a null variant is written as
        // a null marker that readParcelable turns back into null.
        dest.writeParcelable(this.variantA, flags);
        dest.writeParcelable(this.variantB, flags);
        dest.writeParcelable(this.variantC, flags);
        dest.writeParcelable(this.variantD, flags);
    }

    public WeekendGetawayBanners() {
    }

    protected WeekendGetawayBanners(Parcel in) {
        // Each read uses the BannerCrate class loader to resolve the class recorded by the writer;
        // the four reads must stay in A, B, C, D order.
        this.variantA = in.readParcelable(BannerCrate.class.getClassLoader());
        this.variantB = in.readParcelable(BannerCrate.class.getClassLoader());
        this.variantC = in.readParcelable(BannerCrate.class.getClassLoader());
        this.variantD = in.readParcelable(BannerCrate.class.getClassLoader());
    }
}
