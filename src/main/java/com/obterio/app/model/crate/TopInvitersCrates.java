/*
 * Wraps a list of TopInvitersCrate entries and parcels it as a typed list, relying on each entry's
 * own writeToParcel and CREATOR.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

import java.util.ArrayList;
import java.util.List;

public class TopInvitersCrates extends BaseCrate implements Parcelable {

  public List<TopInvitersCrate> items;
  
  public TopInvitersCrates() {
    
  }
  
  @Override
  public int describeContents() {
      return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(items);
  }

  public TopInvitersCrates(Parcel in) {
    // The list is created before reading because readTypedList fills an existing list rather than
    // returning one; each entry is rebuilt through TopInvitersCrate.CREATOR.
    items = new ArrayList<TopInvitersCrate>();
    in.readTypedList(items, TopInvitersCrate.CREATOR);
  }

  public static final Parcelable.Creator<TopInvitersCrates> CREATOR
      = new Parcelable.Creator<TopInvitersCrates>() {

          @Override
          public TopInvitersCrates createFromParcel(Parcel in) {
              return new TopInvitersCrates(in);
          }

          @Override
          public TopInvitersCrates[] newArray(int size) {
              DebugAssert.fail();
              return null;
          }
      };
}
