/*
 * Carries four optional banner variants, A to D, and parcels them in that fixed order; unlike the
 * other crates here it does not extend BaseCrate. Any variant may be null, since writeParcelable
 * records a null marker and readParcelable returns null for it.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

public class WeekendGetawayBanners implements Parcelable
{
    public BannerCrate variantA = null;
    public BannerCrate variantB = null;
    public BannerCrate variantC = null;
    public BannerCrate variantD = null;

    public WeekendGetawayBanners()
    {
    }

    protected WeekendGetawayBanners(Parcel in)
    {
        variantA = in.readParcelable(BannerCrate.class.getClassLoader());
        variantB = in.readParcelable(BannerCrate.class.getClassLoader());
        variantC = in.readParcelable(BannerCrate.class.getClassLoader());
        variantD = in.readParcelable(BannerCrate.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The incoming flags are passed on to each nested banner, and the reading constructor must
     * take the four parcelables back in the same A-to-D order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(variantA, flags);
        dest.writeParcelable(variantB, flags);
        dest.writeParcelable(variantC, flags);
        dest.writeParcelable(variantD, flags);
    }

    public static final Parcelable.Creator<WeekendGetawayBanners> CREATOR = new Parcelable.Creator<WeekendGetawayBanners>()
    {
        public WeekendGetawayBanners createFromParcel(Parcel source)
        {
            return new WeekendGetawayBanners(source);
        }

        public WeekendGetawayBanners[] newArray(int size)
        {
            return new WeekendGetawayBanners[size];
        }
    };
}
