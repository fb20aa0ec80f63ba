/*
 * Describes one point of interest and parcels it: name, description, coordinates, the reason it
 * was chosen, a detail URL, an address and a list of phone numbers. The availability checks let
 * callers decide which parts to show. isDescriptionAvailable compares against the "N/A" default,
 * while the address and URL checks go through BaseCrate's isEmpty.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class PointOfInterestCrate extends BaseCrate implements Parcelable {

    public String name = "N/A";
    public String description = "N/A";
    public double latitude = -1D;
    public double longitude = -1D;
    public String why_is_chosen = "N/A";
    public String detail_url = "N/A";
    public String address;
    public List<String> phone;

    public PointOfInterestCrate() {
        // EMPTY
    }

    /**
     * A null list and an empty list both count as no phone.
     */
    public boolean isPhoneAvailable() {
        return phone != null && phone.size() > 0;
    }

    public boolean isAddressAvailable() {
        return !isEmpty(this.address);
    }

    public boolean isUrlAvailable() {
        return !isEmpty(detail_url);
    }

    /**
     * Only the exact default "N/A" counts as missing, so an empty string counts as available.
     * description must be non-null.
     */
    public boolean isDescriptionAvailable() {
        return !description.equals("N/A");
    }

    /**
     * Joins the numbers with newlines, one number per line, so ["111", "222"] shows on two lines.
     * phone must be non-null.
     */
    public String getPhonesString() {
        return TextUtils.join("\n", phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.why_is_chosen);
        dest.writeString(this.detail_url);
        dest.writeString(this.address);
        dest.writeStringList(this.phone);
    }

    private PointOfInterestCrate(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.why_is_chosen = in.readString();
        this.detail_url = in.readString();
        this.address = in.readString();
        // phone is created before reading, so an unparceled instance always has a non-null list
        // and getPhonesString can join it.
        this.phone = new ArrayList<>();
        in.readStringList(this.phone);
    }

    public static final Parcelable.Creator<PointOfInterestCrate> CREATOR = new Parcelable.Creator<PointOfInterestCrate>() {
        @Override
        public PointOfInterestCrate createFromParcel(Parcel source) {
            return new PointOfInterestCrate(source);
        }

        @Override
        public PointOfInterestCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
