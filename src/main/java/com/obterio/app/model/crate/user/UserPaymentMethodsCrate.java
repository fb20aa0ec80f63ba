/*
 * Holds the user's saved credit cards and the selected payment method. The method is stored as a
 * raw string and turned into AppConstants.PaymentMethod when requested. Parceling writes the
 * string and then the typed card list, and the private Parcel constructor reads them back in that
 * order.
 */
package com.obterio.app.model.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.offer.CreditCardCrate;

import java.util.ArrayList;
import java.util.List;

public class UserPaymentMethodsCrate extends BaseCrate implements Parcelable {

    public String selected_payment_method = "N/A";
    public List<CreditCardCrate> credit_card;

    public AppConstants.PaymentMethod getSelectedPaymentMethod() {
        // Passes the raw string through unchanged, including the N/A default when nothing was
        // selected.
        return AppConstants.PaymentMethod.fromValue(selected_payment_method);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selected_payment_method);
        dest.writeTypedList(credit_card);
    }

    public UserPaymentMethodsCrate() {}

    /**
     * Reads the selected method and the card list, matching writeToParcel. The list must exist before readTypedList
     * fills it.
     */
    private UserPaymentMethodsCrate(Parcel in) {
        selected_payment_method = in.readString();

        // readTypedList only fills the list it is given, so a card list written as null is read
        // back as an empty list, not null.
        credit_card = new ArrayList<CreditCardCrate>();
        in.readTypedList(credit_card, CreditCardCrate.CREATOR);
    }

    public static final Parcelable.Creator<UserPaymentMethodsCrate> CREATOR = new Parcelable.Creator<UserPaymentMethodsCrate>() {
        @Override
        public UserPaymentMethodsCrate createFromParcel(Parcel in) {
            return new UserPaymentMethodsCrate(in);
        }

        @Override
        public UserPaymentMethodsCrate[] newArray(int size) {
            // DebugAssert.fail runs first, and then an array of the requested size is still
            // returned.
            DebugAssert.fail();

            return new UserPaymentMethodsCrate[size];
        }
    };
}
