/*
 * Groups an offer's photos into one cover plus two PhotoCrate lists, thumbnails and gallery, and
 * parcels them. getThumbnailCover picks the first thumbnail.
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class PhotosCrate extends BaseCrate implements Parcelable {

    public PhotoCrate cover = null;
    public List<PhotoCrate> thumbnails = null;
    public List<PhotoCrate> gallery = null;

    public PhotosCrate() {
        // EMPTY
    }

    /**
     * Needs thumbnails to be non-null. An empty list gives null, and a list of three returns the
     * element at index 0.
     */
    public PhotoCrate getThumbnailCover() {
        if (this.thumbnails.size() > 0) {
            return this.thumbnails.get(0);
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cover, flags);
        dest.writeTypedList(this.thumbnails);
        dest.writeTypedList(this.gallery);
    }

    protected PhotosCrate(Parcel in) {
        this.cover = in.readParcelable(PhotoCrate.class.getClassLoader());
        // Both lists are created before reading, so after unparceling thumbnails and gallery are
        // never null and getThumbnailCover can be called directly.
        this.thumbnails = new ArrayList<>();
        in.readTypedList(this.thumbnails, PhotoCrate.CREATOR);
        this.gallery = new ArrayList<>();
        in.readTypedList(this.gallery, PhotoCrate.CREATOR);
    }

    public static final Parcelable.Creator<PhotosCrate> CREATOR = new Parcelable.Creator<PhotosCrate>() {
        @Override
        public PhotosCrate createFromParcel(Parcel in) {
            return new PhotosCrate(in);
        }

        @Override
        public PhotosCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
