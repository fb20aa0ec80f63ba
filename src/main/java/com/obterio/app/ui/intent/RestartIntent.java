/*
 * Relaunches SplashActivity with CLEAR_TOP so the activities above it are removed, starting
 * without a request code, so no result comes back.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.SplashActivity;

public class RestartIntent extends BaseActivityIntent2 {
	public RestartIntent(Context packageContext) {
		super(packageContext, SplashActivity.class);
		addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Override
	public void start(Activity activity) {
		activity.startActivity(this);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivity(this);
	}
}
