/*
 * One item of an AdditionInfoCrate section: a name, an available flag, a review text and a
 * reviewer name. The Parcel constructor and writeToParcel move these fields in one shared order.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class AdditionInfoItemCrate extends BaseCrate implements Parcelable {
    public String name = "N/A";
    public boolean available = false;
    public String review_text = "N/A";
    public String reviewer_name = "N/A";

    public AdditionInfoItemCrate() {

    }

    public static final Creator<AdditionInfoItemCrate> CREATOR = new AdditionInfoItemCrateCreator();

    protected AdditionInfoItemCrate(Parcel in) {
        name = in.readString();
        // The flag travels as a single byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        available = in.readByte() != 0;
        review_text = in.readString();
        reviewer_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeString(review_text);
        dest.writeString(reviewer_name);
    }
}
