/*
 * Holds one review category's title, scores and review texts, and copies them through an Android
 * Parcel so a CategoryCrate can travel inside a ReviewsCrate. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel stores values only, with no field
 * names.
 */
package com.obterio.app.model.crate.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class CategoryCrate extends BaseCrate implements Parcelable {

    /**
     * Not written to the parcel, so a copy rebuilt through CREATOR starts with expand false.
     */
    public boolean expand;
    public String  title             = "N/A";
    public int     score             = -1;
    public double  score_normalised  = -1;
    public double  score_string      = -1;
    public int     total_score       = -1;
    public List<String> reviews;

    public CategoryCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.score);
        dest.writeDouble(this.score_normalised);
        dest.writeDouble(this.score_string);
        dest.writeInt(this.total_score);
        dest.writeStringList(this.reviews);
    }

    protected CategoryCrate(Parcel in) {
        this.title = in.readString();
        this.score = in.readInt();
        this.score_normalised = in.readDouble();
        this.score_string = in.readDouble();
        this.total_score = in.readInt();
        // A null reviews list written by writeStringList is read back as null here, not as an
        // empty list.
        this.reviews = in.createStringArrayList();
    }

    public static final Parcelable.Creator<CategoryCrate> CREATOR = new Parcelable.Creator<CategoryCrate>() {
        public CategoryCrate createFromParcel(Parcel source) {
            return new CategoryCrate(source);
        }

        public CategoryCrate[] newArray(int size) {
            return new CategoryCrate[size];
        }
    };
}
