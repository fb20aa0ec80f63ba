/*
 * Parcelable creator for AdditionInfoItemCrate. createFromParcel builds from the Parcel
 * constructor, and newArray calls ErrorReporter.report() and returns null.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class AdditionInfoItemCrateCreator implements Parcelable.Creator<AdditionInfoItemCrate> {
  @Override
  public AdditionInfoItemCrate createFromParcel(Parcel source) {
    return new AdditionInfoItemCrate(source);
  }

  @Override
  public AdditionInfoItemCrate[] newArray(int size) {
    ErrorReporter.report();
    return null;
  }
}
