/*
 * Targets ProfileDetailMobileActivity, inheriting the request code and result helpers from
 * ProfileDetailIntent.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.ui.ProfileDetailMobileActivity;

public class ProfileDetailMobileIntent extends ProfileDetailIntent {
	public ProfileDetailMobileIntent(Context packageContext) { super(packageContext, ProfileDetailMobileActivity.class); }
}
