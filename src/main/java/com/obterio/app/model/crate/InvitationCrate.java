/*
 * Holds invitation content for each share channel: email (plain and HTML), SMS, Facebook and
 * Twitter. It also holds an invite link, a logo and a video URL, and a nested
 * EngagementVoucherCrate. All strings start as the "N/A" sentinel and the nested crate starts
 * null. Everything moves through a Parcel in one fixed sequence.
 */
package com.obterio.app.model.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class InvitationCrate extends BaseCrate implements Parcelable {
    public String email_msg = BaseCrate.DEFAULT_STRING;
    public String email_msg_html = BaseCrate.DEFAULT_STRING;
    public String sms_msg = BaseCrate.DEFAULT_STRING;
    public String facebook_title = BaseCrate.DEFAULT_STRING;
    public String facebook_msg = BaseCrate.DEFAULT_STRING;
    public String twitter_msg = BaseCrate.DEFAULT_STRING;
    public String logo_for_fb_post = BaseCrate.DEFAULT_STRING;
    public String invite_url = BaseCrate.DEFAULT_STRING;
    /**
     * No default is set, so this stays null until filled; writeParcelable and readParcelable carry
     * a null through.
     */
    public EngagementVoucherCrate next_voucher_engagment_voucher;
    public String sharing_video_url = BaseCrate.DEFAULT_STRING;

    public InvitationCrate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email_msg);
        dest.writeString(this.email_msg_html);
        dest.writeString(this.sms_msg);
        dest.writeString(this.facebook_title);
        dest.writeString(this.facebook_msg);
        dest.writeString(this.twitter_msg);
        dest.writeString(this.logo_for_fb_post);
        dest.writeString(this.invite_url);
        // The nested crate sits between invite_url and sharing_video_url in the stream, so the
        // reader must call readParcelable at the same point. Reordering either side shifts every
        // later field.
        dest.writeParcelable(this.next_voucher_engagment_voucher, flags);
        dest.writeString(this.sharing_video_url);
    }

    protected InvitationCrate(Parcel in) {
        this.email_msg = in.readString();
        this.email_msg_html = in.readString();
        this.sms_msg = in.readString();
        this.facebook_title = in.readString();
        this.facebook_msg = in.readString();
        this.twitter_msg = in.readString();
        this.logo_for_fb_post = in.readString();
        this.invite_url = in.readString();
        // Uses the nested type's class loader so that its CREATOR can be found when unparcelling.
        this.next_voucher_engagment_voucher = in.readParcelable(EngagementVoucherCrate.class.getClassLoader());
        this.sharing_video_url = in.readString();
    }

    public static final Parcelable.Creator<InvitationCrate> CREATOR = new Parcelable.Creator<InvitationCrate>() {
        @Override
        public InvitationCrate createFromParcel(Parcel source) {
            return new InvitationCrate(source);
        }

        @Override
        public InvitationCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };
}
