/*
 * Groups a titled block of text with a category id and a list of items that each carry an
 * availability flag. isAdditionInfoItemsAvailable tells whether any item is marked available.
 * Parceling writes the id, title and text as plain values and then the items as a typed list, and
 * the Parcel constructor reads them in that order.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AdditionInfoCrate extends BaseCrate implements Parcelable {

    public int tag_category_id;
    public String title;
    public String text;
    public List<AdditionInfoItemCrate> items;

    public AdditionInfoCrate() {

        tag_category_id = -1;
        title = "N/A";
        text = "N/A";
        items = null;
    }

    /**
     * Scans the items in order and stops at the first one marked available, returning false at
     * once for a null or empty list. For example, items flagged false, true, false return true at
     * the second item.
     */
    public boolean isAdditionInfoItemsAvailable() {

        if (items == null || items.size() <= 0) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            AdditionInfoItemCrate itemCrate = items.get(i);
            if (itemCrate.available) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tag_category_id);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeTypedList(items);
    }

    protected AdditionInfoCrate(Parcel in) {

        this.tag_category_id = in.readInt();
        this.title = in.readString();
        this.text = in.readString();

        // The list is created first because readTypedList fills an existing list, so after
        // reading, items is not null even though the no-argument constructor sets it to null.
        items = new ArrayList<>();
        in.readTypedList(items, AdditionInfoItemCrate.CREATOR);
    }

    public static final Parcelable.Creator<AdditionInfoCrate> CREATOR = new Parcelable.Creator<AdditionInfoCrate>() {
        @Override
        public AdditionInfoCrate createFromParcel(Parcel in) {
            return new AdditionInfoCrate(in);
        }

        @Override
        public AdditionInfoCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
