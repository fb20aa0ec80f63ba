/*
 * Aggregates review data: a review count, raw and total scores, a fractional score with its
 * description, a reviews text, a per-category breakdown and a label for the count. It is
 * Parcelable, writing each field in a fixed order and reading it back in the same order. The
 * categories list is parcelled through CategoryCrate's CREATOR, so CategoryCrate's own write and
 * read must also stay in step.
 */
package com.obterio.app.crate.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class ReviewsCrate extends BaseCrate implements Parcelable {

    public int total_reviews = -1; // optional
    public int raw_score = -1; // optional
    public int total_score = -1; // optional
    public double score = -1; // optional
    public String score_description = "N/A"; // optional
    public String reviews = "N/A"; // optional
    /**
     * Starts as an empty list rather than null, but a later assignment may set null.
     * writeTypedList and createTypedArrayList carry a null list through as null.
     */
    public List<CategoryCrate> categories = new ArrayList<>(); // optional
    public String total_reviews_label = "N/A"; // optional

    public ReviewsCrate() {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_reviews);
        dest.writeInt(this.raw_score);
        dest.writeInt(this.total_score);
        dest.writeDouble(this.score);
        dest.writeString(this.score_description);
        dest.writeString(this.reviews);
        // Each element is written by CategoryCrate.writeToParcel, so its expand flag is dropped in
        // transit.
        dest.writeTypedList(this.categories);
        dest.writeString(this.total_reviews_label);
    }

    protected ReviewsCrate(Parcel in) {
        this.total_reviews = in.readInt();
        this.raw_score = in.readInt();
        this.total_score = in.readInt();
        this.score = in.readDouble();
        this.score_description = in.readString();
        this.reviews = in.readString();
        // Rebuilds each element with CategoryCrate.CREATOR into a newly created list.
        this.categories = in.createTypedArrayList(CategoryCrate.CREATOR);
        this.total_reviews_label = in.readString();
    }

    public static final Creator<ReviewsCrate> CREATOR = new Creator<ReviewsCrate>() {
        public ReviewsCrate createFromParcel(Parcel source) {
            return new ReviewsCrate(source);
        }

        public ReviewsCrate[] newArray(int size) {
            return new ReviewsCrate[size];
        }
    };

}
