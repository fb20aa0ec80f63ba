/*
 * Holds the chosen payment method and, for card payments only, the card. The PayPal and LINE Pay
 * setters clear the card, setCreditCard stores it, and setNull changes only the method. The method
 * is parcelled as its enum ordinal, or -1 for a Java null.
 */
package com.obterio.app.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.AppComponents.PaymentMethod;
import com.obterio.app.crate.offer.CreditCardCrate;

public class PaymentConfigurationCrate extends BaseCrate implements Parcelable {
	private PaymentMethod paymentMethod;
	private CreditCardCrate creditCard = null;

	public PaymentConfigurationCrate() {
		// A new instance starts at PaymentMethod.NULL, an enum constant rather than a Java null,
		// with no card.
		setNull();
	}

	PaymentConfigurationCrate(Parcel in) {
		int paymentMethodValue = in.readInt();
		// This is the inverse of writeToParcel: -1 restores a null method, and any other value
		// indexes values(). The enum's declaration order must therefore match on both ends.
		paymentMethod = (paymentMethodValue == -1 ? null : PaymentMethod.values()[paymentMethodValue]);
		creditCard = in.readParcelable(CreditCardCrate.class.getClassLoader());
	}

	public void setPayPal() {
		paymentMethod = PaymentMethod.PAYPAL;
		creditCard = null;
	}

	public void setLINEPay() {
		paymentMethod = PaymentMethod.LINEPAY;
		creditCard = null;
	}

	public void setCreditCard(CreditCardCrate creditCard) {
		paymentMethod = PaymentMethod.CREDIT_CARD;
		this.creditCard = creditCard;
	}

	public void setNull() {
		paymentMethod = PaymentMethod.NULL;
	}

	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public CreditCardCrate getCreditCard() {
		return creditCard;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ordinal ties the parcel to the enum order; for example, a null method becomes -1 and
		// is read back as null.
		dest.writeInt((paymentMethod == null ? -1 : paymentMethod.ordinal()));
		dest.writeParcelable(creditCard, flags);
	}

	public static final Creator<PaymentConfigurationCrate> CREATOR = new Creator<PaymentConfigurationCrate>() {
		@Override
		public PaymentConfigurationCrate createFromParcel(Parcel in) {
			return new PaymentConfigurationCrate(in);
		}

		@Override
		public PaymentConfigurationCrate[] newArray(int size) {
			return new PaymentConfigurationCrate[size];
		}
	};

}
