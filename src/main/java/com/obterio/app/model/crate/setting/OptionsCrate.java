/*
 * Holds three integer quality levels, each -1 until set, and flattens them to and from a Parcel as
 * three ints.
 */
package com.obterio.app.model.crate.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class OptionsCrate extends BaseCrate implements Parcelable {

    public int low = -1;
    public int medium = -1;
    public int high = -1;


    public OptionsCrate() {
        super();
    }

    /**
     * Reads low, medium and high in exactly the order writeToParcel writes them. Parcel values are
     * positional, so swapping two reads here would silently swap their values.
     */
    protected OptionsCrate(Parcel in) {
        low = in.readInt();
        medium = in.readInt();
        high = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(low);
        dest.writeInt(medium);
        dest.writeInt(high);
    }

    public static final Parcelable.Creator<OptionsCrate> CREATOR = new Parcelable.Creator<OptionsCrate>() {
        @Override
        public OptionsCrate createFromParcel(Parcel source) {
            return new OptionsCrate(source);
        }

        @Override
        public OptionsCrate[] newArray(int size) {
            return new OptionsCrate[size];
        }
    };

}
