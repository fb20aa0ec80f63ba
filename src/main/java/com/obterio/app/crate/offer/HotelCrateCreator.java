/*
 * Raw Parcelable creator for HotelCrate. createFromParcel uses the protected Parcel constructor,
 * and newArray calls ErrorReporter.report() and returns null.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class HotelCrateCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return new HotelCrate(source);
  }

  @Override
  public Object[] newArray(int size) {
    ErrorReporter.report();
    return null;
  }
}
