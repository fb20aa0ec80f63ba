/*
 * Stores a countdown as separate hours, minutes and seconds, flattens it to a total in seconds,
 * and parcels the three ints in hours, minutes, seconds order, which the Parcel constructor reads
 * back identically.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

public class TimeToOpen extends BaseCrate implements Parcelable {

    public static final Parcelable.Creator<TimeToOpen> CREATOR = new Parcelable.Creator<TimeToOpen>() {
        public TimeToOpen createFromParcel(Parcel source) {
            return new TimeToOpen(source);
        }

        public TimeToOpen[] newArray(int size) {
            ErrorReporter.report();
            return null;
        }
    };

    // fields
    public int hours = -1;
    public int minutes = -1;
    public int seconds = -1;

    // constructor
    public TimeToOpen() {
    }

    // methods
    public int getAllInSeconds() {
        // Sums the parts without normalising them: 1 h 2 m 3 s gives 3 + 120 + 3600 = 3723, while
        // the unset defaults of -1 give -1 - 60 - 3600 = -3661.
        return this.seconds + this.minutes * 60 + this.hours * 60 * 60;
    }

    // parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hours);
        dest.writeInt(this.minutes);
        dest.writeInt(this.seconds);
    }

    protected TimeToOpen(Parcel in) {
        this.hours = in.readInt();
        this.minutes = in.readInt();
        this.seconds = in.readInt();
    }
}
