/*
 * Parcelable creator for the offer LocationCrate. createFromParcel uses the protected Parcel
 * constructor, and newArray calls ErrorReporter.report() and returns null.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class LocationCrateCreator implements Parcelable.Creator<LocationCrate> {
  @Override
  public LocationCrate createFromParcel(Parcel source) {
    return new LocationCrate(source);
  }

  @Override
  public LocationCrate[] newArray(int size) {
    ErrorReporter.report();
    return null;
  }
}
