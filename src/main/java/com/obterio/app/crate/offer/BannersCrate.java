/*
 * Holds the offer banners: an optional WeekendGetawayBanners set and an optional default
 * BannerCrate. Both are parcelled as nested Parcelables, weekend_getaway first and _default
 * second.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class BannersCrate extends BaseCrate implements Parcelable {
  public WeekendGetawayBanners weekend_getaway = null;
  public BannerCrate _default = null;

  public BannersCrate() {
  }

  protected BannersCrate(Parcel in) {
    weekend_getaway = in.readParcelable(WeekendGetawayBanners.class.getClassLoader());
    _default = in.readParcelable(BannerCrate.class.getClassLoader());
  }

  /**
   * Requires weekend_getaway to exist and all four variants, A through D, to pass isValid. The
   * checks stop at the first failure, so an invalid variantB returns false without checking C or
   * D.
   */
  public boolean isWeekendGetawayBannersAvailable() {
    return (weekend_getaway != null && weekend_getaway.variantA.isValid() && weekend_getaway.variantB.isValid() && weekend_getaway.variantC.isValid() && weekend_getaway.variantD.isValid());
  }

  public boolean isDefaultBannerAvailable() {
    return (_default != null && _default.isValid());
  }

  public static final Creator<BannersCrate> CREATOR = new BannersCrateCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(weekend_getaway, flags);
    dest.writeParcelable(_default, flags);
  }
}
