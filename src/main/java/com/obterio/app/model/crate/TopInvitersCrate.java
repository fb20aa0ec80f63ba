/*
 * Holds one entry with an invitee count, user id, full name, flag image URL, country code and
 * total amount, where -1 or "N/A" mark unset values. writeToParcel and the Parcel constructor move
 * the fields as two ints, three strings and a double, in the same order.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class TopInvitersCrate extends BaseCrate implements Parcelable {

  public int invitee_number = -1;
  public int user_id = -1;
  public String full_name = "N/A";
  public String flag_image_url = "N/A";
  public String country_code = "N/A";
  public double total_amount = -1.00;
  
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(invitee_number);
      dest.writeInt(user_id);
      dest.writeString(full_name);
      dest.writeString(flag_image_url);
      dest.writeString(country_code);
      dest.writeDouble(total_amount);
    }
    
    public TopInvitersCrate() {}
    
    /**
     * Reading must follow writeToParcel's order exactly; swapping two string reads, for instance,
     * would silently exchange their values.
     */
    public TopInvitersCrate(Parcel in) {
      invitee_number = in.readInt();
      user_id = in.readInt();
      full_name = in.readString();
      flag_image_url = in.readString();
      country_code = in.readString();
      total_amount = in.readDouble();
    }
    
    public static final Parcelable.Creator<TopInvitersCrate> CREATOR = new Parcelable.Creator<TopInvitersCrate>() {
      
      @Override
      public TopInvitersCrate[] newArray(int size) {
        DebugAssert.fail();
        return null;
      }
      
      @Override
      public TopInvitersCrate createFromParcel(Parcel in) {
        return new TopInvitersCrate(in);
      }
    };
}
