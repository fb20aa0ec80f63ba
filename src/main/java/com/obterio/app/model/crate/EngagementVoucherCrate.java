/*
 * Holds one long value per sharing channel, each starting at -1 to mark it as unset. All five
 * values are written to a Parcel in a fixed order.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class EngagementVoucherCrate extends BaseCrate implements Parcelable {
    /**
     * BaseCrate has no long overload of isDefaultValue, so a check for an unset channel must
     * compare against DEFAULT_LONG directly.
     */
    public long facebook = BaseCrate.DEFAULT_LONG;
    public long twitter = BaseCrate.DEFAULT_LONG;
    public long sms = BaseCrate.DEFAULT_LONG;
    public long email = BaseCrate.DEFAULT_LONG;
    public long linkedin = BaseCrate.DEFAULT_LONG;

    public EngagementVoucherCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The channels go out as facebook, twitter, sms, email, linkedin. The Parcel constructor
        // must read them in exactly that sequence, or values land in the wrong fields.
        dest.writeLong(this.facebook);
        dest.writeLong(this.twitter);
        dest.writeLong(this.sms);
        dest.writeLong(this.email);
        dest.writeLong(this.linkedin);
    }

    protected EngagementVoucherCrate(Parcel in) {
        this.facebook = in.readLong();
        this.twitter = in.readLong();
        this.sms = in.readLong();
        this.email = in.readLong();
        this.linkedin = in.readLong();
    }

    public static final Parcelable.Creator<EngagementVoucherCrate> CREATOR = new Parcelable.Creator<EngagementVoucherCrate>() {
        @Override
        public EngagementVoucherCrate createFromParcel(Parcel source) {
            return new EngagementVoucherCrate(source);
        }

        @Override
        public EngagementVoucherCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
