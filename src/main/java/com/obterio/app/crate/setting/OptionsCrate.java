/*
 * Holds the raw low, medium and high image quality numbers, each -1 when unset. ImageQualities
 * reads them and substitutes its own defaults where a value is not usable. It is Parcelable,
 * writing the three ints in a fixed order and reading them back in the same order.
 */
package com.obterio.app.crate.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

public class OptionsCrate extends BaseCrate implements Parcelable {

    public int low = -1; // optional
    public int medium = -1; // optional
    public int high = -1; // optional

    public OptionsCrate() {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.low);
        dest.writeInt(this.medium);
        dest.writeInt(this.high);
    }

    /**
     * Reads low, medium and high in the order writeToParcel wrote them. Swapping two reads would
     * silently swap their values, because all three are plain ints.
     */
    protected OptionsCrate(Parcel in) {
        this.low = in.readInt();
        this.medium = in.readInt();
        this.high = in.readInt();
    }

    public static final Creator<OptionsCrate> CREATOR = new Creator<OptionsCrate>() {
        public OptionsCrate createFromParcel(Parcel source) {
            return new OptionsCrate(source);
        }

        public OptionsCrate[] newArray(int size) {
            return new OptionsCrate[size];
        }
    };

}
