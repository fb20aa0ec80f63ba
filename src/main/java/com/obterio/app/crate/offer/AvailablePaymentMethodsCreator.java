/*
 * Parcelable creator for AvailablePaymentMethods. createFromParcel uses the package-private Parcel
 * constructor, and newArray returns a new array of the requested size.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

final class AvailablePaymentMethodsCreator implements Parcelable.Creator<AvailablePaymentMethods> {
  @Override
  public AvailablePaymentMethods createFromParcel(Parcel source) {
    return new AvailablePaymentMethods(source);
  }

  @Override
  public AvailablePaymentMethods[] newArray(int size) {
    return new AvailablePaymentMethods[size];
  }
}
