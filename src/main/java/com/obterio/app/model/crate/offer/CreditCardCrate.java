/*
 * Describes a saved payment card with its id, masked number, last four digits, type name, token,
 * bank name and a selected flag, and parcels these fields in a fixed order. The card type is
 * stored as a display string. It is turned into AppConstants.CardType when asked for, and that
 * value then picks the drawable shown for the card.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.BaseCrate;

@SuppressWarnings("unused")
public class CreditCardCrate extends BaseCrate implements Parcelable {

    public int card_id;
    public String number_masked;
    public String last4;
    public String card_type;
    public String token;
    public String bank_name;
    public boolean selected_flag;

    public CreditCardCrate() {

        card_id = -1;
        number_masked = "N/A";
        last4 = "N/A";
        card_type = "N/A";
        token = "N/A";
        bank_name = "N/A";
        selected_flag = false;
    }

    /**
     * Joins the type name and the last four digits with one space, so the default values give "N/A
     * N/A".
     */
    public String getCreditCardDisplay() {
        return card_type + " " + last4;
    }

    /**
     * Worked out again on every call from card_type, so changing card_type changes the result.
     */
    public AppConstants.CardType getCreditCardType() {
        return AppConstants.CardType.fromDisplayName(card_type);
    }

    /**
     * VISA, AMEX, DISCOVER and MASTERCARD each map to their own icon, and any other value falls to
     * the default branch and gets the unselected-card icon. The starting value of -1 is always
     * replaced by one of the branches.
     */
    public int getCreditCardTypeImage() {
        int resId = -1;
        switch (getCreditCardType()) {
            case VISA:
                resId = R.drawable.ic_visa;
                break;
            case AMEX:
                resId = R.drawable.ic_amex;
                break;
            case DISCOVER:
                resId = R.drawable.ic_discovery;
                break;
            case MASTERCARD:
                resId = R.drawable.ic_mastercard;
                break;
            default:
                resId = R.drawable.ic_unselect_card;
                break;
        }

        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.card_id);
        dest.writeString(this.number_masked);
        dest.writeString(this.last4);
        dest.writeString(this.card_type);
        dest.writeString(this.token);
        dest.writeString(this.bank_name);
        // The flag is stored as one byte and reads back true for any nonzero byte, and it must
        // stay last to match the read order.
        dest.writeByte(selected_flag ? (byte) 1 : (byte) 0);
    }

    protected CreditCardCrate(Parcel in) {
        this.card_id = in.readInt();
        this.number_masked = in.readString();
        this.last4 = in.readString();
        this.card_type = in.readString();
        this.token = in.readString();
        this.bank_name = in.readString();
        this.selected_flag = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CreditCardCrate> CREATOR = new Parcelable.Creator<CreditCardCrate>() {
        @Override
        public CreditCardCrate createFromParcel(Parcel in) {
            return new CreditCardCrate(in);
        }

        @Override
        public CreditCardCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
