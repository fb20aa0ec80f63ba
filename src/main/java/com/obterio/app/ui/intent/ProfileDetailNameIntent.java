/*
 * Targets ProfileDetailNameActivity, inheriting the request code and result helpers from
 * ProfileDetailIntent.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.ui.ProfileDetailNameActivity;

public class ProfileDetailNameIntent extends ProfileDetailIntent {
	public ProfileDetailNameIntent(Context packageContext) { super(packageContext, ProfileDetailNameActivity.class); }
}
