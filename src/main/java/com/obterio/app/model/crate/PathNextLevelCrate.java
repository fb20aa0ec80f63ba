/*
 * Holds the next loyalty level's name, code and progress, starting at the BaseCrate sentinels, and
 * passes them through a Parcel.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

public class PathNextLevelCrate extends BaseCrate implements Parcelable {
    public String name = BaseCrate.DEFAULT_STRING;
    public String code = BaseCrate.DEFAULT_STRING;
    /**
     * -1.0 marks no progress. LoyaltyDetailCrate treats that exact value as no path available,
     * while 0.0 counts as real progress.
     */
    public double progress = BaseCrate.DEFAULT_DOUBLE;

    public PathNextLevelCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as name, code, progress; the Parcel constructor reads them back in the same
        // order.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeDouble(this.progress);
    }

    protected PathNextLevelCrate(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.progress = in.readDouble();
    }

    public static final Parcelable.Creator<PathNextLevelCrate> CREATOR = new Parcelable.Creator<PathNextLevelCrate>() {
        @Override
        public PathNextLevelCrate createFromParcel(Parcel source) {
            return new PathNextLevelCrate(source);
        }

        @Override
        public PathNextLevelCrate[] newArray(int size) {
            return new PathNextLevelCrate[size];
        }
    };
}
