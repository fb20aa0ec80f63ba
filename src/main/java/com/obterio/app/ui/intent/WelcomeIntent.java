/*
 * Launches WelcomeActivity for a result with request code 39 from an Activity only; the screen
 * reports success with RESULT_FIRST_USER.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.DebugAssert;
import com.obterio.app.ui.WelcomeActivity;

public class WelcomeIntent extends BaseActivityIntent2 {
	public WelcomeIntent(Context packageContext) {
		super(packageContext, WelcomeActivity.class);
	}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 39);
	}

	@Override
	public void start(Fragment fragment) { DebugAssert.fail(); }

	public static void finishWithResultOk(Activity activity) {
		activity.setResult(Activity.RESULT_FIRST_USER);
		activity.finish();
	}
}
