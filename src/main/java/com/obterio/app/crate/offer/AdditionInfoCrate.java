/*
 * Parcelable section of extra offer information: a tag category id, a title, a text and a list of
 * AdditionInfoItemCrate entries. writeToParcel and the Parcel constructor handle these fields in
 * the same order, and the items list goes through AdditionInfoItemCrate.CREATOR.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class AdditionInfoCrate extends BaseCrate implements Parcelable {
    public int tag_category_id = -1;
    public String title = "N/A";
    public String text = "N/A";
    public List<AdditionInfoItemCrate> items = null;

    public AdditionInfoCrate() {

    }

    public static final Creator<AdditionInfoCrate> CREATOR = new AdditionInfoCrateCreator();

    protected AdditionInfoCrate(Parcel in) {
        tag_category_id = in.readInt();
        title = in.readString();
        text = in.readString();
        // readTypedList fills this new list, so items is a non-null list after unparcelling.
        items = new ArrayList<>();
        in.readTypedList(items, AdditionInfoItemCrate.CREATOR);
    }

    /**
     * True only if at least one item has available set. For items [false, true] the loop returns
     * true at index 1, while a null or empty list returns false.
     */
    public boolean isAdditionInfoAvailable() {
        if (items == null || items.size() == 0)
            return false;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).available)
                return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag_category_id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeTypedList(items);
    }
}
