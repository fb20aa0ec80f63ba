/*
 * Parcelable creator for BannerCrate. createFromParcel uses the protected Parcel constructor, and
 * newArray returns a sized array.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

final class BannerCrateCreator implements Parcelable.Creator<BannerCrate> {
  @Override
  public BannerCrate createFromParcel(Parcel source) {
    return new BannerCrate(source);
  }

  @Override
  public BannerCrate[] newArray(int size) {
    return new BannerCrate[size];
  }
}
