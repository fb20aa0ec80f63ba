/*
 * Supplies low, medium and high image quality values. Each value comes from the nested
 * OptionsCrate when it is set there, and from ImageQualityHelper's fallbacks otherwise. It is
 * Parcelable and writes only the nested options, so that object is the whole Parcel state.
 */
package com.obterio.app.model.crate.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.util2.ImageQualityHelper;

public class ImageQualities extends BaseCrate implements Parcelable {

    public OptionsCrate options = null;

    public ImageQualities() {
        super();
    }


    /**
     * Uses ImageQualityHelper.lowQuality when options is null or isDefaultValue reports low as
     * unset. The medium and high getters below follow the same rule.
     */
    public int getLowQuality() {
        if (options != null && !isDefaultValue(options.low)) {
            return options.low;
        } else {
            return ImageQualityHelper.lowQuality;
        }
    }

    public int getMediumQuality() {
        if (options != null && !isDefaultValue(options.medium)) {
            return options.medium;
        } else {
            return ImageQualityHelper.mediumQuality;
        }
    }

    public int getHighQuality() {
        if (options != null && !isDefaultValue(options.high)) {
            return options.high;
        } else {
            return ImageQualityHelper.highQuality;
        }
    }


    /**
     * Reads options back with OptionsCrate's class loader, mirroring writeToParcel, which writes
     * nothing else.
     */
    protected ImageQualities(Parcel in) {
        options = in.readParcelable(OptionsCrate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null options is written as a null parcelable and reads back as null, so after a round
        // trip the getters still fall back to ImageQualityHelper.
        dest.writeParcelable(options, 0);
    }

    public static final Parcelable.Creator<ImageQualities> CREATOR = new Parcelable.Creator<ImageQualities>() {
        @Override
        public ImageQualities createFromParcel(Parcel source) {
            return new ImageQualities(source);
        }

        @Override
        public ImageQualities[] newArray(int size) {
            return new ImageQualities[size];
        }
    };

}
