/*
 * Carries a review summary with its scores, labels and a list of CategoryCrate entries, and turns
 * it into score text or a Parcel. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, ending with scoreString, and the nested categories go through
 * CategoryCrate.CREATOR.
 */
package com.obterio.app.model.crate.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.ui.common.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ReviewsCrate extends BaseCrate implements Parcelable {

    public int    total_reviews        = -1;
    public int    raw_score            = -1;
    public int    total_score          = -1;
    public double score                = -1;
    public double score_normalised     = -1;
    public String score_description  = "N/A";
    public String reviews            = "N/A";
    public String total_reviews_label   = "N/A";
    public List<CategoryCrate> categories = new ArrayList<>();

    /**
     * When set, getScoreDisplay returns it unchanged in place of the formatted score.
     */
    public String scoreString = null;

    public ReviewsCrate() {
    }

    /**
     * Uses scoreString as is when it is not null; otherwise it passes score and the pattern "0.0"
     * to UiHelper, so an unset score of -1 is formatted like any other number rather than shown as
     * "N/A".
     */
    public String getScoreDisplay() {
        return scoreString != null ? scoreString : UiHelper.formatWithPattern(score, "0.0");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_reviews);
        dest.writeInt(this.raw_score);
        dest.writeInt(this.total_score);
        dest.writeDouble(this.score);
        dest.writeDouble(this.score_normalised);
        dest.writeString(this.score_description);
        dest.writeString(this.reviews);
        dest.writeString(this.total_reviews_label);
        // Written as a typed list, so each CategoryCrate is stored through its own writeToParcel
        // and is read back with CategoryCrate.CREATOR.
        dest.writeTypedList(categories);
        dest.writeString(this.scoreString);
    }

    protected ReviewsCrate(Parcel in) {
        this.total_reviews = in.readInt();
        this.raw_score = in.readInt();
        this.total_score = in.readInt();
        this.score = in.readDouble();
        this.score_normalised = in.readDouble();
        this.score_description = in.readString();
        this.reviews = in.readString();
        this.total_reviews_label = in.readString();
        // A null categories list comes back as null here, not as the empty list the field starts
        // with.
        this.categories = in.createTypedArrayList(CategoryCrate.CREATOR);
        this.scoreString = in.readString();
    }

    public static final Parcelable.Creator<ReviewsCrate> CREATOR = new Parcelable.Creator<ReviewsCrate>() {
        @Override
        public ReviewsCrate createFromParcel(Parcel source) {
            return new ReviewsCrate(source);
        }

        @Override
        public ReviewsCrate[] newArray(int size) {
            return new ReviewsCrate[size];
        }
    };
}
