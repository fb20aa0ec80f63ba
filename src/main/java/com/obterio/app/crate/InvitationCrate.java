/*
 * Holds the invitation texts and links for each sharing channel, plus a nested voucher crate. The
 * whole object moves through a Parcel as nine strings with the nested crate at a fixed position.
 * Unset strings keep the placeholder, so isEmpty reports them as empty.
 */
package com.obterio.app.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

public class InvitationCrate extends BaseCrate implements Parcelable {
	public String email_msg = DEFAULT_STRING;
	public String email_msg_html = DEFAULT_STRING;
	public String sms_msg = DEFAULT_STRING;
	public String facebook_title = DEFAULT_STRING;
	public String facebook_msg = DEFAULT_STRING;
	public String twitter_msg = DEFAULT_STRING;
	public String logo_for_fb_post = DEFAULT_STRING;
	public String invite_url = DEFAULT_STRING;
	/**
	 * Starts null. writeParcelable and readParcelable carry a null through the Parcel, so the
	 * field can stay unset across parcelling.
	 */
	public EngagementVoucherCrate next_voucher_engagment_voucher;
	public String sharing_video_url = DEFAULT_STRING;

	public InvitationCrate() {
	}

	protected InvitationCrate(Parcel in) {
		email_msg = in.readString();
		email_msg_html = in.readString();
		sms_msg = in.readString();
		facebook_title = in.readString();
		facebook_msg = in.readString();
		twitter_msg = in.readString();
		logo_for_fb_post = in.readString();
		invite_url = in.readString();
		// The nested crate's class loader is needed to rebuild it. Its slot, after invite_url and
		// before sharing_video_url, must match writeToParcel.
		next_voucher_engagment_voucher = in.readParcelable(EngagementVoucherCrate.class.getClassLoader());
		sharing_video_url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(email_msg);
		dest.writeString(email_msg_html);
		dest.writeString(sms_msg);
		dest.writeString(facebook_title);
		dest.writeString(facebook_msg);
		dest.writeString(twitter_msg);
		dest.writeString(logo_for_fb_post);
		dest.writeString(invite_url);
		// The nested crate is written between invite_url and sharing_video_url. If it moves, the
		// constructor's read must move with it, or every later value is read from the wrong
		// position.
		dest.writeParcelable(next_voucher_engagment_voucher, flags);
		dest.writeString(sharing_video_url);
	}

	public static final Creator<InvitationCrate> CREATOR = new Creator<InvitationCrate>() {
		@Override
		public InvitationCrate createFromParcel(Parcel in) {
			return new InvitationCrate(in);
		}

		@Override
		public InvitationCrate[] newArray(int size) {
		    ErrorReporter.report();
			return null;
		}
	};
}
