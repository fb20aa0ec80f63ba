/*
 * Wraps a list of points of interest for parceling, writing and reading the whole list as a single
 * typed list.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class PointsOfInterestCrate extends BaseCrate implements Parcelable {
    public List<PointOfInterestCrate> data = null;

    public PointsOfInterestCrate() {}

    PointsOfInterestCrate(Parcel in) {
        // A new list is created because readTypedList adds into the list it is given.
        data = new ArrayList<PointOfInterestCrate>();
        in.readTypedList(this.data, PointOfInterestCrate.CREATOR);
    }

    /**
     * False both when data is null, as after the no-argument constructor, and when it is empty.
     */
    public boolean isAvailable() {
        return data != null && data.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
    }

    public static final Parcelable.Creator<PointsOfInterestCrate> CREATOR = new Parcelable.Creator<PointsOfInterestCrate>() {
        @Override
        public PointsOfInterestCrate createFromParcel(Parcel source) {
            return new PointsOfInterestCrate(source);
        }

        @Override
        public PointsOfInterestCrate[] newArray(int size) {
            ErrorReporter.reportError();
            return null;
        }
    };
}
