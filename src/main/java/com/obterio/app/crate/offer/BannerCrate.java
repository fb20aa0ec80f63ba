/*
 * Holds one banner's url and image, which move through a Parcel as two strings in that order.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class BannerCrate extends BaseCrate implements Parcelable {
  public String url = "N/A";
  public String image = "N/A";

  public BannerCrate() {
  }

  protected BannerCrate(Parcel in) {
    url = in.readString();
    image = in.readString();
  }

  /**
   * A banner is valid only when isEmpty is false for both url and image, so one empty field makes
   * it invalid.
   */
  public boolean isValid() {
    return !isEmpty(url) && !isEmpty(image);
  }

  public static final Creator<BannerCrate> CREATOR = new BannerCrateCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(image);
  }
}
