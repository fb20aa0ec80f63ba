/*
 * Groups eight optional AdditionInfoCrate sections of an offer, from why_we_like_it through
 * reviews. writeToParcel writes each section with writeParcelable, and the Parcel constructor
 * reads them back with readParcelable in the same order. Adding or moving a field means changing
 * both methods together. CREATOR is a raw Creator backed by AdditionInfosCrateCreator.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class AdditionInfosCrate extends BaseCrate implements Parcelable {
  public AdditionInfoCrate why_we_like_it;
  public AdditionInfoCrate facilities;
  public AdditionInfoCrate comment;
  public AdditionInfoCrate services;
  public AdditionInfoCrate sport;
  public AdditionInfoCrate need_to_know;
  public AdditionInfoCrate checkin_checkout;
  public AdditionInfoCrate reviews;

  public AdditionInfosCrate() {
  }

  public static final Creator CREATOR = new AdditionInfosCrateCreator();

  AdditionInfosCrate(Parcel in) {
    // Each read passes AdditionInfoCrate's class loader so the nested crate's class can be
    // resolved. A section written as null is read back as null.
    why_we_like_it = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    facilities = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    comment = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    services = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    sport = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    need_to_know = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    checkin_checkout = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    reviews = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(why_we_like_it, flags);
    dest.writeParcelable(facilities, flags);
    dest.writeParcelable(comment, flags);
    dest.writeParcelable(services, flags);
    dest.writeParcelable(sport, flags);
    dest.writeParcelable(need_to_know, flags);
    dest.writeParcelable(checkin_checkout, flags);
    dest.writeParcelable(reviews, flags);
  }
}
