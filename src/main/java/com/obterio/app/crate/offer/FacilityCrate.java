/*
 * Describes one facility: a code, a name, an active_image_url, an active flag and a flag for a
 * badge on the hotel detail. The three strings go into the Parcel first, then the two flags as
 * single bytes of 1 or 0. The Parcel constructor must read them in that same order, where any
 * nonzero byte becomes true.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class FacilityCrate extends BaseCrate implements Parcelable {
  public String code = "N/A";
  public String name = "N/A";
  public String active_image_url = "N/A";
  public boolean active_flag = false;
  public boolean show_badge_on_hotel_detail_flag = false;

  public FacilityCrate() {
  }

  protected FacilityCrate(Parcel in) {
    code = in.readString();
    name = in.readString();
    active_image_url = in.readString();
    active_flag = in.readByte() != 0;
    show_badge_on_hotel_detail_flag = in.readByte() != 0;
  }

  public static final Creator<FacilityCrate> CREATOR = new FacilityCrateCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(code);
    dest.writeString(name);
    dest.writeString(active_image_url);
    dest.writeByte((byte) (active_flag ? 1 : 0));
    dest.writeByte((byte) (show_badge_on_hotel_detail_flag ? 1 : 0));
  }
}
