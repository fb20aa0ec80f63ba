/*
 * Wraps a list of suggested cities, parcels it as a typed list of CityCrate entries, and reports
 * whether any suggestions exist.
 */
package com.obterio.app.model.crate.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SuggestedCitiesCrate extends BaseCrate implements Parcelable {

    public List<CityCrate> data;

    /**
     * Returns true only when the list exists and has at least one entry, so a null list and an
     * empty list both count as unavailable.
     */
    public boolean isAvailable() {
        return (data != null && data.size() > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public SuggestedCitiesCrate() {

    }

    private SuggestedCitiesCrate(Parcel in) {
        // After parcel reading, data is never null, because this constructor always creates a list
        // before filling it.
        data = new ArrayList<>();
        in.readTypedList(data, CityCrate.CREATOR);
    }

    public static final Parcelable.Creator<SuggestedCitiesCrate> CREATOR = new Parcelable.Creator<SuggestedCitiesCrate>() {
        @Override
        public SuggestedCitiesCrate createFromParcel(Parcel source) {
            return new SuggestedCitiesCrate(source);
        }

        @Override
        public SuggestedCitiesCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
