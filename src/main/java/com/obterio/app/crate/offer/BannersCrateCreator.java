/*
 * Parcelable creator for BannersCrate. createFromParcel uses the protected Parcel constructor, and
 * newArray returns a sized array.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

final class BannersCrateCreator implements Parcelable.Creator<BannersCrate> {
  @Override
  public BannersCrate createFromParcel(Parcel in) {
    return new BannersCrate(in);
  }

  @Override
  public BannersCrate[] newArray(int size) {
    return new BannersCrate[size];
  }
}
