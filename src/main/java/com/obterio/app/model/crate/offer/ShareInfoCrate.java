/*
 * Holds the texts used when sharing an offer, and parcels them in declaration order: a URL, a
 * message, a title, a Twitter text and a gallery message, all defaulting to "N/A".
 */
package com.obterio.app.model.crate.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class ShareInfoCrate extends BaseCrate implements Parcelable {

    public String url = "N/A";
    public String message = "N/A";
    public String title = "N/A";
    public String twitter_text = "N/A";
    public String message_gallery = "N/A";

    public ShareInfoCrate() {
        // EMPTY
    }

    public boolean hasTwitterMessage() {
        // The text counts as present when it is non-null and not the "N/A" default, so an empty
        // string still counts as present.
        return this.twitter_text != null && !this.twitter_text.equals("N/A");
    }

    public boolean hasGalleryMessage() {
        // Applies the same rule as hasTwitterMessage to message_gallery.
        return this.message_gallery != null && !this.message_gallery.equals("N/A");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.twitter_text);
        dest.writeString(this.message_gallery);
    }

    private ShareInfoCrate(Parcel in) {
        // The read order follows writeToParcel. A string written as null comes back as null, and
        // the has...Message checks then treat it as absent.
        this.url = in.readString();
        this.message = in.readString();
        this.title = in.readString();
        this.twitter_text = in.readString();
        this.message_gallery = in.readString();
    }

    public static Parcelable.Creator<ShareInfoCrate> CREATOR = new Parcelable.Creator<ShareInfoCrate>() {
        @Override
        public ShareInfoCrate createFromParcel(Parcel source) {
            return new ShareInfoCrate(source);
        }

        @Override
        public ShareInfoCrate[] newArray(int size) {
            return new ShareInfoCrate[size];
        }
    };
}
