/*
 * Holds the user's payment choice, made up of the selected method as a string and a list of saved
 * credit cards. It offers lookups by card id, by index and by selected flag, and supports Android
 * Parcel. The string is turned into AppComponents.PaymentMethod only when requested. The count and
 * selected-card lookups treat a null list as empty, while the lookups by id or index iterate or
 * index the list directly and need it to be set.
 */
package com.obterio.app.crate.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppComponents;
import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.offer.CreditCardCrate;

import java.util.ArrayList;
import java.util.List;

public class UserPaymentMethodsCrate extends BaseCrate implements Parcelable {

    public String selected_payment_method = "N/A";
    public List<CreditCardCrate> credit_card = null;

    public UserPaymentMethodsCrate() {
    }

    /**
     * Linear search that returns the first card whose card_id matches. When none matches it
     * reports the id through ErrorReporter and returns null, e.g. id 7 with cards 3 and 5 gives
     * null and one report.
     */
    public CreditCardCrate getCreditCard(int card_id) {
        CreditCardCrate result = null;
        for (CreditCardCrate eachCard : credit_card) {
            if (eachCard.card_id == card_id) {
                result = eachCard;
                break;
            }
        }
        if (result == null)
            ErrorReporter.report("Not found card_id: " + card_id);

        return result;
    }

    /**
     * The index must run from 0 to the count minus one, because List.get throws outside that
     * range.
     */
    public int getCardId(int index) {
        return credit_card.get(index).card_id;
    }

    /**
     * Does the same search as getCreditCard but without reporting, so it can check for a card
     * before a lookup.
     */
    public boolean isCreditCardExist(int card_id) {
        boolean result = false;
        for (CreditCardCrate eachCard : credit_card) {
            if (eachCard.card_id == card_id) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isCreditCardsExist() {
        return (getCreditCardCount() > 0);
    }

    public int getCreditCardCount() {
        int result = 0;

        if (credit_card == null) {
        } else {
            result = credit_card.size();
        }

        return result;
    }

    /**
     * Returns the first card with selected_flag set, so the earlier card wins if several are
     * flagged. Null comes back when no card is flagged or the list is absent.
     */
    public CreditCardCrate getSelectedCreditCard() {
        CreditCardCrate result = null;

        if (credit_card == null)
            return result;

        for (CreditCardCrate creditCard : credit_card) {
            if (creditCard.selected_flag) {
                result = creditCard;
                break;
            }
        }

        return result;
    }

    public AppComponents.PaymentMethod getSelectedPaymentMethod() {
        return AppComponents.PaymentMethod.from(selected_payment_method);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, method string then card list, must match the Parcel constructor's read
        // order.
        dest.writeString(selected_payment_method);
        dest.writeTypedList(credit_card);
    }

    public static final Parcelable.Creator<UserPaymentMethodsCrate> CREATOR = new UserPaymentMethodsCreator();

    /**
     * Called by UserPaymentMethodsCreator; it reads the string, then fills a new list with cards
     * rebuilt by CreditCardCrate.CREATOR.
     */
    UserPaymentMethodsCrate(Parcel in) {
        selected_payment_method = in.readString();
        credit_card = new ArrayList<CreditCardCrate>();
        in.readTypedList(credit_card, CreditCardCrate.CREATOR);
    }
}
