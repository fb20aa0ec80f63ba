/*
 * Targets ProfileDetailEmailActivity, inheriting the request code and result helpers from
 * ProfileDetailIntent.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.ui.ProfileDetailEmailActivity;

public class ProfileDetailEmailIntent extends ProfileDetailIntent {
	public ProfileDetailEmailIntent(Context packageContext) { super(packageContext, ProfileDetailEmailActivity.class); }
}
