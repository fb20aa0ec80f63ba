/*
 * Holds one item with a name, an availability flag, a review text and a reviewer name, and parcels
 * these four fields in a fixed order that the Parcel constructor repeats.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

@SuppressWarnings("unused")
public class AdditionInfoItemCrate extends BaseCrate implements Parcelable {

    public String name;
    public boolean available;
    public String review_text;
    public String reviewer_name;

    public AdditionInfoItemCrate() {

        name = "N/A";
        available = false;
        review_text = "N/A";
        reviewer_name = "N/A";
    }

    /**
     * Leaves the emptiness check to isEmpty from BaseCrate and returns the opposite of its result.
     */
    public boolean isNameAvailable() {
        return !isEmpty(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // The flag is stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(available ? (byte) 1 : (byte) 0);
        dest.writeString(this.review_text);
        dest.writeString(this.reviewer_name);
    }

    protected AdditionInfoItemCrate(Parcel in) {
        this.name = in.readString();
        this.available = in.readByte() != 0;
        this.review_text = in.readString();
        this.reviewer_name = in.readString();
    }

    public static final Parcelable.Creator<AdditionInfoItemCrate> CREATOR = new Parcelable.Creator<AdditionInfoItemCrate>() {
        @Override
        public AdditionInfoItemCrate createFromParcel(Parcel in) {
            return new AdditionInfoItemCrate(in);
        }

        @Override
        public AdditionInfoItemCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
