/*
 * Parcelable creator for CreditCardCrate. createFromParcel uses the protected Parcel constructor,
 * and newArray calls ErrorReporter.report() and returns null.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class CreditCardCrateCreator implements Parcelable.Creator<CreditCardCrate> {
  @Override
  public CreditCardCrate createFromParcel(Parcel source) {
    return new CreditCardCrate(source);
  }

  @Override
  public CreditCardCrate[] newArray(int size) {
    ErrorReporter.report();
    return null;
  }
}
