/*
 * Parcelable creator for FacilityCrate. createFromParcel uses the protected Parcel constructor,
 * and newArray calls ErrorReporter.report() and returns null.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class FacilityCrateCreator implements Parcelable.Creator<FacilityCrate> {
  @Override
  public FacilityCrate createFromParcel(Parcel source) {
    return new FacilityCrate(source);
  }

  @Override
  public FacilityCrate[] newArray(int size) {
    ErrorReporter.report();
    return null;
  }
}
