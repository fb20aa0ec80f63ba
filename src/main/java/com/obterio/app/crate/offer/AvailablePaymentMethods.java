/*
 * Records which payment methods an offer accepts, as five optional AvailablePaymentMethod entries:
 * paypal, credit_card, linepay, molpay and no_payment. The is...Enable methods turn each entry
 * into a yes or no answer. The Parcel constructor reads the entries back in the order
 * writeToParcel writes them, so the two methods must change together.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class AvailablePaymentMethods extends BaseCrate implements Parcelable {
  /**
   * Entries stay null unless the five-argument constructor sets them or a Parcel supplies them,
   * and a null entry counts as disabled.
   */
  private AvailablePaymentMethod paypal = null;
  private AvailablePaymentMethod credit_card = null;
  private AvailablePaymentMethod linepay = null;
  private AvailablePaymentMethod molpay = null;
  private AvailablePaymentMethod no_payment = null;

  public static final Creator<AvailablePaymentMethods> CREATOR = new AvailablePaymentMethodsCreator();

  public AvailablePaymentMethods() {
  }

  AvailablePaymentMethods(Parcel in) {
    paypal = in.readParcelable(AvailablePaymentMethod.class.getClassLoader());
    credit_card = in.readParcelable(AvailablePaymentMethod.class.getClassLoader());
    linepay = in.readParcelable(AvailablePaymentMethod.class.getClassLoader());
    molpay = in.readParcelable(AvailablePaymentMethod.class.getClassLoader());
    no_payment = in.readParcelable(AvailablePaymentMethod.class.getClassLoader());
  }

  public AvailablePaymentMethods(AvailablePaymentMethod paypal, AvailablePaymentMethod credit_card, AvailablePaymentMethod linepay, AvailablePaymentMethod molpay, AvailablePaymentMethod no_payment) {
    this.paypal = paypal;
    this.credit_card = credit_card;
    this.linepay = linepay;
    this.molpay = molpay;
    this.no_payment = no_payment;
  }

  /**
   * True only when the entry exists and its enabled flag is set. The null check runs first, so a
   * missing entry returns false without being dereferenced. The other four checks follow the same
   * pattern for their own field.
   */
  public boolean isPayPalEnable() {
    return (paypal != null && paypal.enabled);
  }

  public boolean isCreditCardEnable() {
    return (credit_card != null && credit_card.enabled);
  }

  public boolean isLINEPayEnable() {
    return (linepay != null && linepay.enabled);
  }

  public boolean isMolPayEnable() {
    return (molpay != null && molpay.enabled);
  }

  public boolean isNoPaymentEnable() {
    return (no_payment != null && no_payment.enabled);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(paypal, flags);
    dest.writeParcelable(credit_card, flags);
    dest.writeParcelable(linepay, flags);
    dest.writeParcelable(molpay, flags);
    dest.writeParcelable(no_payment, flags);
  }
}
