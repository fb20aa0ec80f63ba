/*
 * Rebuilds UserPaymentMethodsCrate from a Parcel through its package-private constructor. Each
 * array request is reported through ErrorReporter before an array of the requested size is
 * returned.
 */
package com.obterio.app.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

final class UserPaymentMethodsCreator implements Parcelable.Creator<UserPaymentMethodsCrate> {
    public UserPaymentMethodsCrate createFromParcel(Parcel in) {
        return new UserPaymentMethodsCrate(in);
    }

    public UserPaymentMethodsCrate[] newArray(int size) {
        ErrorReporter.report();
        return new UserPaymentMethodsCrate[size];
    }
}
