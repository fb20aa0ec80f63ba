/*
 * Wraps a list of suggested cities that is parcelled as a typed list, and tells whether any cities
 * are present.
 */
package com.obterio.app.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class SuggestedCitiesCrate extends BaseCrate implements Parcelable {
    public List<CityCrate> data;

    public SuggestedCitiesCrate() {}

    @Override
    public int describeContents() { return 0; }

    /**
     * Returns true only for a non-null list holding at least one city, so null and empty count
     * alike.
     */
    public boolean isAvailable() {
        if (this.data != null && this.data.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(data);
    }

    /**
     * Package-private, so only classes in this package, such as its creator, can unparcel it; data
     * is a new list before readTypedList fills it, so it is never null afterwards.
     */
    SuggestedCitiesCrate(Parcel in) {
        this.data = new ArrayList<CityCrate>();
        in.readTypedList(this.data, CityCrate.CREATOR);
    }
    public static final Parcelable.Creator<SuggestedCitiesCrate> CREATOR = new SuggestedCitiesCrateCreator();
}
