/*
 * Holds a stored card: card_id, number_masked, last4, card_type, token, bank_name and a selected
 * flag. The Parcel constructor reads the fields in the order writeToParcel writes them, with the
 * flag sent as one byte.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class CreditCardCrate extends BaseCrate implements Parcelable {
  public int card_id = -1;
  public String number_masked = "N/A";
  public String last4 = "N/A";
  public String card_type = "N/A";
  public String token = "N/A";
  public String bank_name = "N/A";
  public boolean selected_flag = false;

  public CreditCardCrate() {
  }

  protected CreditCardCrate(Parcel in) {
    card_id = in.readInt();
    number_masked = in.readString();
    last4 = in.readString();
    card_type = in.readString();
    token = in.readString();
    bank_name = in.readString();
    selected_flag = in.readByte() != 0;
  }

  /**
   * Joins card_type and last4 with one space, so card_type "debit" and last4 "1234" give "debit
   * 1234". Untouched defaults give "N/A N/A".
   */
  public String getCreditCardDisplay() {
    return card_type + " " + last4;
  }

  public static final Creator<CreditCardCrate> CREATOR = new CreditCardCrateCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(card_id);
    dest.writeString(number_masked);
    dest.writeString(last4);
    dest.writeString(card_type);
    dest.writeString(token);
    dest.writeString(bank_name);
    dest.writeByte((byte) (selected_flag ? 1 : 0));
  }
}
