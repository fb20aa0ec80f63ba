/*
 * Wraps a list of PointOfInterestCrate, parcels it as a typed list, and tells through isAvailable
 * whether there is anything to show.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class PointsOfInterestCrate extends BaseCrate implements Parcelable {

    public List<PointOfInterestCrate> data = null;

    public PointsOfInterestCrate() {
        // EMPTY
    }

    /**
     * Returns false for a null or empty list, so a caller can test this before iterating data.
     */
    public boolean isAvailable() {
        return this.data != null && this.data.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
    }

    private PointsOfInterestCrate(Parcel in) {
        // data is allocated before reading, so an unparceled instance always has a non-null list
        // and isAvailable depends only on its size.
        this.data = new ArrayList<>();
        in.readTypedList(this.data, PointOfInterestCrate.CREATOR);
    }

    public static final Parcelable.Creator<PointsOfInterestCrate> CREATOR = new Parcelable.Creator<PointsOfInterestCrate>() {
        @Override
        public PointsOfInterestCrate createFromParcel(Parcel source) {
            return new PointsOfInterestCrate(source);
        }

        @Override
        public PointsOfInterestCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
