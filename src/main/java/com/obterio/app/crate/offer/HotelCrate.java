/*
 * Carries a hotel's summary for an offer: its id, name, category, star count, rating text and
 * numbers, reviews, cover photo url and description_perex. writeToParcel and the Parcel
 * constructor walk the twelve fields in one shared order. The category is nested as a Parcelable,
 * and the reviews go as a typed list through ReviewCrate.CREATOR. Number fields default to -1 and
 * strings to "N/A".
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class HotelCrate extends BaseCrate implements Parcelable {
  public int hotel_id = -1;
  public String name = "N/A";
  public CategoryCrate category = null;
  public int star_count = -1;
  public String rating_string = "N/A";
  public List<ReviewCrate> reviews = null;
  public String cover_photo_url = "N/A";
  public String description_perex = "N/A";
  public int rating = -1;
  public int total_reviews = -1;
  public String total_reviews_label = "N/A";
  public String score_description = "N/A";

  public HotelCrate() {
  }

  protected HotelCrate(Parcel in) {
    hotel_id = in.readInt();
    name = in.readString();
    category = in.readParcelable(CategoryCrate.class.getClassLoader());
    star_count = in.readInt();
    rating_string = in.readString();
    // readTypedList fills this new list, so reviews is a non-null list after unparcelling.
    reviews = new ArrayList<>();
    in.readTypedList(reviews, ReviewCrate.CREATOR);
    cover_photo_url = in.readString();
    description_perex = in.readString();
    rating = in.readInt();
    total_reviews = in.readInt();
    total_reviews_label = in.readString();
    score_description = in.readString();
  }

  public static final Creator CREATOR = new HotelCrateCreator();

  /**
   * rating_string counts only when it is non-empty and not the "N/A" default. TextUtils.isEmpty
   * also treats null as empty, so a null rating_string returns false.
   */
  public boolean isRatingAvailable() {
    return (!TextUtils.isEmpty(rating_string) && !"N/A".equals(rating_string));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(hotel_id);
    dest.writeString(name);
    dest.writeParcelable(category, flags);
    dest.writeInt(star_count);
    dest.writeString(rating_string);
    dest.writeTypedList(reviews);
    dest.writeString(cover_photo_url);
    dest.writeString(description_perex);
    dest.writeInt(rating);
    dest.writeInt(total_reviews);
    dest.writeString(total_reviews_label);
    dest.writeString(score_description);
  }
}
