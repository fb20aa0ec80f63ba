/*
 * Holds the user's search filter settings (room count, sort order, price bounds, chosen hotel
 * categories and facilities, and a near-me flag) and turns them into request strings through
 * ApiUtils. Each constructor that takes values calls the check methods after assigning, so both
 * lists end up non-null, which the toggle methods rely on. The copy constructor shares its lists
 * with the source, so clone swaps in fresh copies. equals compares every field, so two filter sets
 * can be tested for a change.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class FiltersConfigurationCrate extends BaseCrate implements Parcelable {
    public int roomCnt;
    public String sortType;
    public String minimumPrice;
    public String maximumPrice;
    public List<Integer> hotelCategories;
    public List<String> selectedFacilities;
    public boolean isNearMe;
    /**
     * Starts at 1 in the default constructor. Because equals compares it, two filters with
     * identical settings but different revisions are unequal.
     */
    public int revision;

    public FiltersConfigurationCrate() {
        this.revision = 1;
        this.roomCnt = 1;
        this.sortType = "BESTDEAL";
        // Prices are kept as strings, and the default upper bound is the literal "MAX" rather than
        // a number.
        this.minimumPrice = "0";
        this.maximumPrice = "MAX";
        this.checkHotelCategory();
        this.checkFacilities();
        this.isNearMe = false;
    }

    public String getCheckInString() {
        return null;
    }

    public String getCheckOutString() {
        return null;
    }

    /**
     * Copies field by field but keeps references to the source's lists, so toggling a category on
     * one instance changes the other; clone gives an independent copy.
     */
    public FiltersConfigurationCrate(FiltersConfigurationCrate filters) {
        this.revision = filters.revision;
        this.roomCnt = filters.roomCnt;
        this.sortType = filters.sortType;
        this.minimumPrice = filters.minimumPrice;
        this.maximumPrice = filters.maximumPrice;
        this.hotelCategories = filters.hotelCategories;
        this.checkHotelCategory();
        this.selectedFacilities = filters.selectedFacilities;
        this.checkFacilities();
        this.isNearMe = filters.isNearMe;
    }

    public FiltersConfigurationCrate(int revision, int roomCnt, String sortType, String minimumPrice, String maximumPrice, List<Integer> hotelCategories, List<String> selectedFacilities, boolean isNearMe) {
        this.revision = revision;
        this.roomCnt = roomCnt;
        this.sortType = sortType;
        this.minimumPrice = minimumPrice;
        this.maximumPrice = maximumPrice;
        this.hotelCategories = hotelCategories;
        this.checkHotelCategory();
        this.selectedFacilities = selectedFacilities;
        this.checkFacilities();
        this.isNearMe = isNearMe;
    }

    @Override
    public FiltersConfigurationCrate clone() {
        FiltersConfigurationCrate clone = new FiltersConfigurationCrate(this);
        // Replaces the shared lists with new ArrayLists holding the same elements. Integers and
        // Strings are immutable, so this shallow copy is fully independent.
        clone.setHotelCategories(new ArrayList<>(this.hotelCategories));
        clone.setFacilities(new ArrayList<>(this.selectedFacilities));
        return clone;
    }

    private void setFacilities(ArrayList<String> selectedFacilities) {
        this.selectedFacilities = selectedFacilities;
    }

    private void setHotelCategories(ArrayList<Integer> hotelCategories) {
        this.hotelCategories = hotelCategories;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FiltersConfigurationCrate other = (FiltersConfigurationCrate) obj;
        if (this.revision != other.revision) {
            return false;
        }
        if (this.roomCnt != other.roomCnt) {
            return false;
        }
        // sortType and both prices must be non-null here; a null on this side throws
        // NullPointerException.
        if (!this.minimumPrice.equals(other.minimumPrice)) {
            return false;
        }
        if (!this.maximumPrice.equals(other.maximumPrice)) {
            return false;
        }
        if (!this.sortType.equals(other.sortType)) {
            return false;
        }
        // List equality depends on order, so categories [3, 4] and [4, 3] make two filters
        // unequal.
        if (!this.hotelCategories.equals(other.hotelCategories)) {
            return false;
        }
        if (!this.selectedFacilities.equals(other.selectedFacilities)) {
            return false;
        }
        if (this.isNearMe != other.isNearMe) {
            return false;
        }
        return true;
    }

    public String getPriceRange() {
        return ApiUtils.toArrayString(minimumPrice, maximumPrice);
    }

    public String getFacilities() {
        return ApiUtils.toJsonStringArray(this.selectedFacilities);
    }

    public String getSortType() {
        // Near-me overrides the stored sort. With isNearMe true and sortType "BESTDEAL", the
        // request gets "CLOSEST", and sortType itself is left unchanged.
        return this.isNearMe ? "CLOSEST" : this.sortType;
    }

    public String getHotelCategories() {
        return ApiUtils.toJsonIntArray(this.hotelCategories);
    }

    /**
     * Toggles membership: a facility that is present is removed, and one that is absent is added.
     */
    public void invalidateFacilities(String facility) {
        if (this.selectedFacilities.contains(facility)) {
            this.selectedFacilities.remove(facility);
        } else {
            this.selectedFacilities.add(facility);
        }
    }

    public void invalidateHotelCategory(int hotelCategory) {
        if (this.hotelCategories.contains(hotelCategory)) {
            // The value is boxed so that List.remove(Object) is called. Passing the int would pick
            // remove(int index) instead. For example, category 5 in [3, 5] would then throw
            // IndexOutOfBoundsException rather than be removed.
            this.hotelCategories.remove(Integer.valueOf(hotelCategory));
        } else {
            this.hotelCategories.add(Integer.valueOf(hotelCategory));
        }
    }

    /**
     * Replaces a null category list with an empty one, so contains and add never hit null.
     */
    private void checkHotelCategory() {
        if (this.hotelCategories == null) {
            this.hotelCategories = new ArrayList<>();
        }
    }

    private void checkFacilities() {
        if (this.selectedFacilities == null) {
            this.selectedFacilities = new ArrayList<>();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in exactly this order. isNearMe travels as a
        // single byte, 1 for true and 0 otherwise.
        dest.writeInt(this.revision);
        dest.writeInt(this.roomCnt);
        dest.writeString(this.sortType);
        dest.writeString(this.minimumPrice);
        dest.writeString(this.maximumPrice);
        dest.writeList(this.hotelCategories);
        dest.writeStringList(this.selectedFacilities);
        dest.writeByte(isNearMe ? ((byte) 1) : ((byte) 0));
    }

    protected FiltersConfigurationCrate(Parcel in) {
        this.revision = in.readInt();
        this.roomCnt = in.readInt();
        this.sortType = in.readString();
        this.minimumPrice = in.readString();
        this.maximumPrice = in.readString();
        // readList fills an existing list, so one is created first. Integer's class loader is
        // passed for the boxed elements.
        this.hotelCategories = new ArrayList<>();
        in.readList(this.hotelCategories, Integer.class.getClassLoader());
        this.selectedFacilities = in.createStringArrayList();
        this.isNearMe = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FiltersConfigurationCrate> CREATOR = new Parcelable.Creator<FiltersConfigurationCrate>() {
        @Override
        public FiltersConfigurationCrate createFromParcel(Parcel source) {
            return new FiltersConfigurationCrate(source);
        }

        @Override
        public FiltersConfigurationCrate[] newArray(int size) {
            return new FiltersConfigurationCrate[size];
        }
    };
}
