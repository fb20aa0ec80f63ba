/*
 * Holds the vouchers that can be applied, split into a cumulative and a non-cumulative list of
 * VoucherCrate, and parcels them. A presence byte comes before each list, so a null list and an
 * empty list stay distinct after a round trip.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class VoucherAvailable extends BaseCrate implements Parcelable {

    public List<VoucherCrate> cumulative = null;
    public List<VoucherCrate> non_cumulative = null;

    public VoucherAvailable() {
        // EMPTY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 marks null and no list data follows. Byte 1 is followed by writeList, which
        // writes each element through the Parcel's generic value writer.
        if (this.cumulative == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.cumulative);
        }
        if (this.non_cumulative == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.non_cumulative);
        }
    }

    protected VoucherAvailable(Parcel in) {
        // Mirrors the writer: the presence byte chooses between null and a fresh list, which
        // readList fills using VoucherCrate's class loader to rebuild the elements. The two
        // byte-list pairs must be read in write order, cumulative first.
        if (in.readByte() == 0) {
            this.cumulative = null;
        } else {
            this.cumulative = new ArrayList<>();
            in.readList(this.cumulative, VoucherCrate.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            this.non_cumulative = null;
        } else {
            this.non_cumulative = new ArrayList<>();
            in.readList(this.non_cumulative, VoucherCrate.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<VoucherAvailable> CREATOR = new Parcelable.Creator<VoucherAvailable>() {
        @Override
        public VoucherAvailable createFromParcel(Parcel in) {
            return new VoucherAvailable(in);
        }

        @Override
        public VoucherAvailable[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
