/*
 * Holds a room's title and description and passes them through a Parcel as two strings, title
 * first.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfoCrate implements Parcelable {
  // { "title": "Superior Standard Room","description": "2 King Beds<br>24 sqm. | 258 sqft.<br>Free WiFi<br>LED flat screen TV with coax and dining area" },
  public String title;
  public String description;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(description);
  }

  public RoomInfoCrate() {
  }

  /**
   * Used by CREATOR; it reads title then description, the same order writeToParcel writes, so
   * adding a field means changing both methods together.
   */
  protected RoomInfoCrate(Parcel in) {
    title = in.readString();
    description = in.readString();
  }

  public static final Creator<RoomInfoCrate> CREATOR = new Creator<RoomInfoCrate>() {
    public RoomInfoCrate createFromParcel(Parcel source) {return new RoomInfoCrate(source);}

    public RoomInfoCrate[] newArray(int size) {return new RoomInfoCrate[size];}
  };
}
