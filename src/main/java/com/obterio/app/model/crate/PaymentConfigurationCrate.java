/*
 * Records which payment method was chosen and, for card payments, the card crate, and carries both
 * across a Parcel. Each setter switches the method; the three non-card setters also clear the
 * card, while setCreditCard stores the one it is given. The method is parcelled as its enum
 * ordinal, or -1 for null, followed by the card crate, and the private Parcel constructor reads
 * them back in that order.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppConstants;
import com.obterio.app.model.crate.offer.CreditCardCrate;

public class PaymentConfigurationCrate extends BaseCrate implements Parcelable {

  /**
   * Null unless setCreditCard supplied a card; the non-card setters reset it to null.
   */
  private CreditCardCrate crate = null;
  private AppConstants.PaymentMethod    paymentMethod;

  public PaymentConfigurationCrate() {
    super();
    // A new crate starts with the NULL constant rather than a Java null, so getPaymentMethod has a
    // value before any setter runs.
    setNull();
  }

  public void setPayPal(){
    paymentMethod = AppConstants.PaymentMethod.PAYPAL;
    crate = null;
  }

  public void setLINEPay(){
    paymentMethod = AppConstants.PaymentMethod.LINEPAY;
    crate = null;
  }
  
  public void setDOKU(){
    paymentMethod = AppConstants.PaymentMethod.DOKU;
    crate = null;
  }

  public void setCreditCard(CreditCardCrate cardCrate) {
    paymentMethod = AppConstants.PaymentMethod.CREDIT_CARD;
    crate = cardCrate;
  }

  public void setNull() {
    paymentMethod = AppConstants.PaymentMethod.NULL;
  }

  public AppConstants.PaymentMethod getPaymentMethod() {
    return paymentMethod;
  }

  public CreditCardCrate getCreditCard() {
    return crate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The ordinal indexes into values() on the read side, so both ends need the same enum
    // declaration order; -1 stands for a null method.
    dest.writeInt(paymentMethod == null ? -1 : paymentMethod.ordinal());
    dest.writeParcelable(this.crate, flags);
  }

  private PaymentConfigurationCrate(Parcel in) {
    int tpmInt = in.readInt();
    // Reverses the encoding above: 0 maps back to the first declared constant and -1 to null.
    this.paymentMethod = tpmInt == -1 ? null : AppConstants.PaymentMethod.values()[tpmInt];
    this.crate = in.readParcelable(CreditCardCrate.class.getClassLoader());
  }

  public static final Creator<PaymentConfigurationCrate> CREATOR = new Creator<PaymentConfigurationCrate>() {
    public PaymentConfigurationCrate createFromParcel(Parcel source) {return new PaymentConfigurationCrate(source);}

    public PaymentConfigurationCrate[] newArray(int size) {return new PaymentConfigurationCrate[size];}
  };
}
