/*
 * Holds one review as three strings and moves it between Android components as a Parcelable:
 * writeToParcel emits content, source and reviewer_name in that order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class ReviewCrate extends BaseCrate implements Parcelable {

    public static final Parcelable.Creator<ReviewCrate> CREATOR = new Parcelable.Creator<ReviewCrate>() {
        public ReviewCrate createFromParcel(Parcel source) {
            return new ReviewCrate(source);
        }

        public ReviewCrate[] newArray(int size) {
            ErrorReporter.report();
            return null;
        }
    };

    // fields
    public String content = "N/A";
    public String source = "N/A";
    public String reviewer_name = "N/A";

    // constructor
    public ReviewCrate() {
    }

    // parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(source);
        dest.writeString(reviewer_name);
    }

    /**
     * Reads must follow the write order exactly, or one string silently lands in another field; a
     * field written as null comes back null, not "N/A".
     */
    protected ReviewCrate(Parcel in) {
        this.content = in.readString();
        this.source = in.readString();
        this.reviewer_name = in.readString();
    }
}
