/*
 * Collects a list of feature blocks plus two single blocks, need_to_know and reviews, all of type
 * AdditionInfoCrate. The features are written as a typed list, followed by the two blocks as
 * nullable parcelables. The Parcel constructor reads them in the same order.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class AdditionInfosCrate extends BaseCrate implements Parcelable {

    public List<AdditionInfoCrate> features;
    public AdditionInfoCrate need_to_know;
    public AdditionInfoCrate reviews;

    public AdditionInfosCrate() {
    }

    /**
     * Creates the list on the first add, so features stays null until something is added, and the
     * no-argument constructor leaves all three fields null.
     */
    public void addFeatures(AdditionInfoCrate feature) {
        if (features == null) {
            features = new ArrayList<>();
        }
        features.add(feature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.features);
        dest.writeParcelable(this.need_to_know, flags);
        dest.writeParcelable(this.reviews, flags);
    }

    protected AdditionInfosCrate(Parcel in) {
        // createTypedArrayList returns a new list, or null when a null list was written.
        this.features = in.createTypedArrayList(AdditionInfoCrate.CREATOR);
        this.need_to_know = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
        this.reviews = in.readParcelable(AdditionInfoCrate.class.getClassLoader());
    }

    public static final Parcelable.Creator<AdditionInfosCrate> CREATOR = new Parcelable.Creator<AdditionInfosCrate>() {
        @Override
        public AdditionInfosCrate createFromParcel(Parcel source) {
            return new AdditionInfosCrate(source);
        }

        @Override
        public AdditionInfosCrate[] newArray(int size) {
            return new AdditionInfosCrate[size];
        }
    };
}
