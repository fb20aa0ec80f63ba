/*
 * Shared base for the profile detail screens: each subclass supplies its target class, every start
 * uses request code 45, and the opened screen finishes with RESULT_FIRST_USER or with result code
 * 2.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class ProfileDetailIntent extends BaseActivityIntent2 {
	protected ProfileDetailIntent(Context packageContext, Class<?> fragmentClass) { super(packageContext, fragmentClass); }

	public static void finishWithResultOk(Activity activity) {
		activity.setResult(Activity.RESULT_FIRST_USER);
		activity.finish();
	}

	public static void finishWithSecondResult(Activity activity) {
		// Result code 2 lets the caller tell this outcome apart from RESULT_FIRST_USER.
		activity.setResult(2);
		activity.finish();
	}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 45);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 45);
	}
}
