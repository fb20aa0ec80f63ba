/*
 * Supplies three image quality levels. Each is taken from the optional OptionsCrate when it holds
 * a usable value and otherwise falls back to ImageQualityDefaults. Each getter checks for a
 * missing options object before reading its field, so a null options yields all three defaults.
 * The object is Parcelable and nests its OptionsCrate through writeParcelable and readParcelable.
 */
package com.obterio.app.crate.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.constants.ImageQualityDefaults;
import com.obterio.app.crate.BaseCrate;

public class ImageQualities extends BaseCrate implements Parcelable {

    public OptionsCrate options = null; // optional

    public ImageQualities() {}

    public int getLowQuality() {
        // The null check must come first, because the second test reads options.low. A value that
        // the inherited isDefaultValue accepts also falls back to the constant.
        if (options==null || isDefaultValue(this.options.low))
            return ImageQualityDefaults.LOW;
        return this.options.low;
    }

    public int getMediumQuality() {
        if (options==null || isDefaultValue(this.options.medium))
            return ImageQualityDefaults.MEDIUM;
        return this.options.medium;
    }

    public int getHighQuality() {
        if (options==null || isDefaultValue(this.options.high))
            return ImageQualityDefaults.HIGH;
        return this.options.high;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields, so a null options is written
        // as a null marker and reads back as null.
        dest.writeParcelable(this.options, 0);
    }

    protected ImageQualities(Parcel in) {
        // The OptionsCrate class loader lets readParcelable resolve the nested type when it
        // rebuilds it.
        this.options = in.readParcelable(OptionsCrate.class.getClassLoader());
    }

    public static final Creator<ImageQualities> CREATOR = new Creator<ImageQualities>() {
        public ImageQualities createFromParcel(Parcel source) {
            return new ImageQualities(source);
        }

        public ImageQualities[] newArray(int size) {
            return new ImageQualities[size];
        }
    };

}
