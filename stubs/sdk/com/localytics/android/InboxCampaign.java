// Stand-in for the Localytics SDK (com.localytics.android:library), not served: InboxCampaign.
package com.localytics.android;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One inbox message. The stand-in inbox never holds any, but a campaign still travels in an
 * Intent like the real one.
 */
public class InboxCampaign implements Parcelable {
    private final String title;
    private final String summary;
    private final Uri thumbnailUri;
    private final boolean hasCreative;
    private boolean read;

    public InboxCampaign(String title, String summary, Uri thumbnailUri, boolean hasCreative) {
        this.title = title;
        this.summary = summary;
        this.thumbnailUri = thumbnailUri;
        this.hasCreative = hasCreative;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean hasCreative() {
        return hasCreative;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Localytics class parcels many more fields; this stub writes only these five, and
        // createFromParcel must read them back in exactly this order.
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeInt(hasCreative ? 1 : 0);
        dest.writeInt(read ? 1 : 0);
    }

    public static final Creator<InboxCampaign> CREATOR = new Creator<InboxCampaign>() {
        @Override
        public InboxCampaign createFromParcel(Parcel in) {
            InboxCampaign campaign = new InboxCampaign(in.readString(), in.readString(),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()), in.readInt() == 1);
            campaign.read = in.readInt() == 1;
            return campaign;
        }

        @Override
        public InboxCampaign[] newArray(int size) {
            return new InboxCampaign[size];
        }
    };
}
