/*
 * Describes one photo by its URL, pixel width and height, and an id, and moves it through a
 * Parcel. Width and height stay -1 and the strings stay "N/A" until they are set.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

public class PhotoCrate extends BaseCrate implements Parcelable {

    public String photo_url = "N/A";
    public int width = -1;
    public int height = -1;
    public String photoId = "N/A";

    public PhotoCrate() {
        // EMPTY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photo_url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.photoId);
    }

    protected PhotoCrate(Parcel in) {
        // The order matches writeToParcel: url, width, height, id. Reading width before the url
        // string would misalign every later value.
        this.photo_url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.photoId = in.readString();
    }

    public static final Parcelable.Creator<PhotoCrate> CREATOR = new Parcelable.Creator<PhotoCrate>() {
        @Override
        public PhotoCrate createFromParcel(Parcel in) {
            return new PhotoCrate(in);
        }

        @Override
        public PhotoCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
