/*
 * Holds one review's text, its source and the reviewer's name as strings that default to "N/A",
 * and parcels them in that order.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class ReviewCrate extends BaseCrate implements Parcelable {

    public String content = "N/A";
    public String source = "N/A";
    public String reviewer_name = "N/A";

    public ReviewCrate() {
        // EMPTY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.source);
        dest.writeString(this.reviewer_name);
    }

    protected ReviewCrate(Parcel in) {
        // The three strings are read in write order. All three are strings, so swapping two lines
        // here would silently exchange their values instead of failing.
        this.content = in.readString();
        this.source = in.readString();
        this.reviewer_name = in.readString();
    }

    public static final Parcelable.Creator<ReviewCrate> CREATOR = new Parcelable.Creator<ReviewCrate>() {
        @Override
        public ReviewCrate createFromParcel(Parcel in) {
            return new ReviewCrate(in);
        }

        @Override
        public ReviewCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
