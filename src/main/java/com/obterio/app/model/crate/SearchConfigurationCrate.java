/*
 * Describes where a search starts, with an id, a description and place details, and can be
 * parcelled, cloned and compared. writeToParcel and the Parcel constructor move the three strings
 * and then the place details crate in the same order. Equality depends only on startPoint and, for
 * "map" searches, on the place polygon.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.search.GooglePlaceDetailsCrate;

public class SearchConfigurationCrate extends BaseCrate implements Parcelable, Cloneable {
  /**
   * Compared against the literals "map" and "near_me" by equals and isNearMe.
   */
  public String startPoint;
  public String id;
  public String desc;
  public GooglePlaceDetailsCrate googlePlaceDetailsCrate;

  public SearchConfigurationCrate(String startPoint, String id, String desc, GooglePlaceDetailsCrate googlePlaceDetailsCrate) {
    this.startPoint = startPoint;
    this.id = id;
    this.desc = desc;
    this.googlePlaceDetailsCrate = googlePlaceDetailsCrate;
  }

  public SearchConfigurationCrate() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(startPoint);
    dest.writeString(id);
    dest.writeString(desc);
    dest.writeParcelable(googlePlaceDetailsCrate, flags);
  }

  /**
   * Reads the fields in the exact order writeToParcel writes them; a place crate written as null
   * comes back as null.
   */
  protected SearchConfigurationCrate(Parcel in) {
    startPoint = in.readString();
    id = in.readString();
    desc = in.readString();
    googlePlaceDetailsCrate = in.readParcelable(GooglePlaceDetailsCrate.class.getClassLoader());
  }

  public static final Parcelable.Creator CREATOR = new Creator() {
    @Override
    public Object createFromParcel(Parcel source) {
      return new SearchConfigurationCrate(source);
    }

    @Override
    public Object[] newArray(int size) {
      // This method should never be called, if so find out why and add a real implementation
      DebugAssert.fail();
      return new Object[0];
    }
  };

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    } else if (o != null && getClass() == o.getClass()) {
      final SearchConfigurationCrate otherSearchConfigurationCrate = (SearchConfigurationCrate)o;
      // id and desc take no part, so two crates with startPoint "near_me" and different ids are
      // equal.
      boolean equals = startPoint.equals(otherSearchConfigurationCrate.startPoint);
      // Only for "map" searches does the polygon of the place details also have to match.
      if (equals && startPoint.equals("map")) {
        equals = googlePlaceDetailsCrate.polygon.equals(otherSearchConfigurationCrate.googlePlaceDetailsCrate.polygon);
      }
      return equals;
    } else {
      return false;
    }
  }

  public boolean isNearMe() {
    // Checks for null first, so a crate built with the no-arg constructor answers false.
    return startPoint != null && startPoint.equals("near_me");
  }
}
