package com.obterio.app.model.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.offer.CreditCardCrate;

import java.util.ArrayList;
import java.util.List;

public class UserPaymentMethodsCrate extends BaseCrate implements Parcelable {

    public List<CreditCardCrate> credit_card;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null card list is written as absent and read back as an empty list, not as null.
        dest.writeTypedList(credit_card);
    }

    public UserPaymentMethodsCrate() {}

    /**
     * Reads only the card list, matching writeToParcel. The list must exist before readTypedList
     * fills it.
     */
    private UserPaymentMethodsCrate(Parcel in) {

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
            DebugAssert.fail();

            return new UserPaymentMethodsCrate[size];
        }
    };
}
