/*
 * Groups an offer's photos into a cover, a thumbnail list and a gallery list, parceled in that
 * order, and exposes the first thumbnail as a cover.
 */
package com.obterio.app.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

import java.util.ArrayList;
import java.util.List;

public class PhotosCrate extends BaseCrate implements Parcelable {
    public PhotoCrate cover = null;
    public List<PhotoCrate> thumbnails = null;
    public List<PhotoCrate> gallery = null;

    public PhotosCrate() {}

    protected PhotosCrate(Parcel in) {
        this.cover = in.readParcelable(PhotoCrate.class.getClassLoader());
        // Both lists are created before readTypedList because it fills a list supplied by the
        // caller.
        this.thumbnails = new ArrayList<PhotoCrate>();
        in.readTypedList(this.thumbnails, PhotoCrate.CREATOR);
        this.gallery = new ArrayList<PhotoCrate>();
        in.readTypedList(this.gallery, PhotoCrate.CREATOR);
    }

    /**
     * Returns null for an empty thumbnails list. thumbnails must be non-null, which holds after
     * unparceling but not after the no-argument constructor.
     */
    public PhotoCrate getThumbnailCover() {
        return thumbnails.size() > 0 ? thumbnails.get(0) : null;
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

    public static final Parcelable.Creator<PhotosCrate> CREATOR = new Parcelable.Creator<PhotosCrate>() {
        @Override
        public PhotosCrate createFromParcel(Parcel source) {
            return new PhotosCrate(source);
        }

        @Override
        public PhotosCrate[] newArray(int size) {
            ErrorReporter.reportError();
            return null;
        }
    };
}
