/*
 * Groups the data for six payment method slots (paypal, credit_card, linepay, doku, molpay,
 * no_payment) with the code of the selected method. Any slot may be null: the enabled checks treat
 * a null slot as disabled, and the credit card helpers forward to credit_card, falling back to
 * null or -1 when that slot is absent. Everything is parceled in declaration order, with the
 * selection code last.
 */
package com.obterio.app.model.crate.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.offer.CreditCardCrate;

/**
 * Payment method information crate
 * <p/>
 */
public class PaymentMethodsCrate extends BaseCrate implements Parcelable
{
    public PaymentMethodCrate paypal = null;
    public PaymentMethodCrate credit_card = null;
    public PaymentMethodCrate linepay = null;
    public PaymentMethodCrate doku = null;
    public PaymentMethodCrate molpay = null;
    public PaymentMethodCrate no_payment = null;
    public String selected_payment_method = "N/A";

    /**
     * The parameter list takes molpay before doku, although the fields and the parcel put doku
     * first, so callers must follow this constructor's order. selected_payment_method keeps its
     * "N/A" default.
     */
    public PaymentMethodsCrate(PaymentMethodCrate paypal, PaymentMethodCrate credit_card, PaymentMethodCrate linepay, PaymentMethodCrate molpay, PaymentMethodCrate doku, PaymentMethodCrate no_payment)
    {
        this.paypal = paypal;
        this.credit_card = credit_card;
        this.linepay = linepay;
        this.molpay = molpay;
        this.doku = doku;
        this.no_payment = no_payment;
    }

    /**
     * Reads the six slots in the order writeToParcel wrote them, then the selection code; a slot
     * written as null comes back null.
     */
    private PaymentMethodsCrate(Parcel in)
    {
        paypal = in.readParcelable(PaymentMethodCrate.class.getClassLoader());
        credit_card = in.readParcelable(PaymentMethodCrate.class.getClassLoader());
        linepay = in.readParcelable(PaymentMethodCrate.class.getClassLoader());
        doku = in.readParcelable(PaymentMethodCrate.class.getClassLoader());
        molpay = in.readParcelable(PaymentMethodCrate.class.getClassLoader());
        no_payment = in.readParcelable(PaymentMethodCrate.class.getClassLoader());
        selected_payment_method = in.readString();
    }

    public PaymentMethodsCrate()
    {

    }

    public boolean isPayPalEnabled()
    {
        return paypal != null && paypal.enabled;
    }

    public boolean isCreditCardEnabled()
    {
        return credit_card != null && credit_card.enabled;
    }

    public boolean isLINEPayEnabled()
    {
        return linepay != null && linepay.enabled;
    }

    public boolean isDOKUEnabled()
    {
        return doku != null && doku.enabled;
    }

    public boolean isMolPayEnabled()
    {
        return molpay != null && molpay.enabled;
    }

    public boolean isNoPaymentEnabled()
    {
        return no_payment != null && no_payment.enabled;
    }

    /**
     * Converts the stored code to a PaymentMethod through fromValue on each call.
     */
    public AppConstants.PaymentMethod getSelectedPaymentMethod()
    {
        return AppConstants.PaymentMethod.fromValue(selected_payment_method);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(paypal, flags);
        dest.writeParcelable(credit_card, flags);
        dest.writeParcelable(linepay, flags);
        dest.writeParcelable(doku, flags);
        dest.writeParcelable(molpay, flags);
        dest.writeParcelable(no_payment, flags);
        dest.writeString(selected_payment_method);
    }

    public static final Parcelable.Creator<PaymentMethodsCrate> CREATOR = new Parcelable.Creator<PaymentMethodsCrate>()
    {
        public PaymentMethodsCrate createFromParcel(Parcel source)
        {
            return new PaymentMethodsCrate(source);
        }

        public PaymentMethodsCrate[] newArray(int size)
        {
            return new PaymentMethodsCrate[size];
        }
    };

    /**
     * Null when there is no credit_card slot; otherwise the first selected card from that slot, or
     * null if none is selected.
     */
    public CreditCardCrate getSelectedCreditCard()
    {
        if (credit_card != null)
            return credit_card.getSelectedCreditCard();

        return null;
    }

    /**
     * When the credit_card slot is present, an id that is not found reaches
     * PaymentMethodCrate.getCreditCard and its Assert.fail; without the slot the result is null.
     */
    public CreditCardCrate getCreditCard(int cardId)
    {
        if (credit_card != null)
            return credit_card.getCreditCard(cardId);

        return null;
    }

    /**
     * Despite its name, the argument is passed on as a list position, and the result is -1 only
     * when there is no credit_card slot.
     */
    public int getCardId(int cardId){
        if (credit_card != null)
            return credit_card.getCardId(cardId);

        return -1;
    }
}
