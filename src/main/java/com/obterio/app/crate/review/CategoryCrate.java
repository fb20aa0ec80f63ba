/*
 * Holds one review category: a title, its score and total score, and a list of review texts. It is
 * parcelled so it can travel inside ReviewsCrate's category list. The expand flag is not written
 * to the parcel, so every copy rebuilt from a parcel starts with expand false.
 */
package com.obterio.app.crate.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.List;

public class CategoryCrate extends BaseCrate implements Parcelable {

    public String title = "N/A"; // optional
    public int score = -1; // optional
    public int total_score = -1; // optional
    /**
     * Not initialised, so it stays null unless set. writeStringList writes a null marker for it,
     * and createStringArrayList then returns null.
     */
    public List<String> reviews; // optional
    // local
    public boolean expand = false; // local

    public CategoryCrate() {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.score);
        dest.writeInt(this.total_score);
        dest.writeStringList(this.reviews);
    }

    /**
     * Must mirror the write order in writeToParcel, field for field.
     */
    protected CategoryCrate(Parcel in) {
        this.title = in.readString();
        this.score = in.readInt();
        this.total_score = in.readInt();
        this.reviews = in.createStringArrayList();
    }

    public static final Creator<CategoryCrate> CREATOR = new Creator<CategoryCrate>() {
        public CategoryCrate createFromParcel(Parcel source) {
            return new CategoryCrate(source);
        }

        public CategoryCrate[] newArray(int size) {
            return new CategoryCrate[size];
        }
    };

}
