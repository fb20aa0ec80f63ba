/*
 * Carries a hotel's summary (identity, stars, rating, review and gift lists, cover photo, short
 * description) and parcels it so an offer can travel between Android components. getRatingDisplay
 * prefers a preformatted scoreString and otherwise formats the numeric rating. The availability
 * checks delegate to BaseCrate helpers. The read and write orders must match field for field.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.ui.common.UiHelper;

import java.util.List;

public class HotelCrate extends BaseCrate implements Parcelable {
    public int hotel_id = -1;
    public String name = "N/A";
    public int star_count = -1;
    public String rating_string = "N/A";
    public List<ReviewCrate> reviews = null;
    public String cover_photo_url = "N/A";
    public String description_perex = "N/A";
    public double rating = -1;
    public double rating_normalised = -1;
    public int total_reviews = -1;
    public String total_reviews_label = "N/A";
    public String score_description = "N/A";
    public List<GiftCrate> gift = null;

    /**
     * Written last in writeToParcel and read last in the Parcel constructor, so it stays the
     * trailing field; when it is null, getRatingDisplay falls back to rating.
     */
    public String scoreString = null;

    public String getRatingDisplay() {
        // With scoreString null, rating is formatted with the "0.0" pattern, giving one decimal
        // digit for display.
        return scoreString != null ? scoreString : UiHelper.formatWithPattern(rating, "0.0");
    }

    public boolean isPerexAvailable() {
        return !isEmpty(description_perex);
    }

    public boolean isRatingAvailable() {
        return !isDefaultValue(rating);
    }

    public HotelCrate() {
    }

    // Parcelling part

    protected HotelCrate(Parcel in) {
        hotel_id = in.readInt();
        name = in.readString();
        star_count = in.readInt();
        rating_string = in.readString();
        // Typed lists are rebuilt with the element's CREATOR; a null list written by
        // writeTypedList reads back as null, not as an empty list.
        reviews = in.createTypedArrayList(ReviewCrate.CREATOR);
        cover_photo_url = in.readString();
        description_perex = in.readString();
        rating = in.readDouble();
        rating_normalised = in.readDouble();
        total_reviews = in.readInt();
        total_reviews_label = in.readString();
        score_description = in.readString();
        gift = in.createTypedArrayList(GiftCrate.CREATOR);

        scoreString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hotel_id);
        dest.writeString(name);
        dest.writeInt(star_count);
        dest.writeString(rating_string);
        dest.writeTypedList(reviews);
        dest.writeString(cover_photo_url);
        dest.writeString(description_perex);
        dest.writeDouble(rating);
        dest.writeDouble(rating_normalised);
        dest.writeInt(total_reviews);
        dest.writeString(total_reviews_label);
        dest.writeString(score_description);
        dest.writeTypedList(gift);

        dest.writeString(scoreString);
    }

    @SuppressWarnings("unused")
    public static final Creator<HotelCrate> CREATOR = new Creator<HotelCrate>() {
        @Override
        public HotelCrate createFromParcel(Parcel source) {
            return new HotelCrate(source);
        }

        @Override
        public HotelCrate[] newArray(int size) {
            return new HotelCrate[size];
        }
    };
}
