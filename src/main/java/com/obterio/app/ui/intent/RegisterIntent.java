package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.RegisterActivity;

/**
 * Launches RegisterActivity for a result with request code 1; the registration screen closes
 * itself via finishWithResultOk, reporting RESULT_FIRST_USER.
 */
public class RegisterIntent extends BaseActivityIntent2 {
	public RegisterIntent(Context packageContext) { super(packageContext, RegisterActivity.class); }

	public static void finishWithResultOk(Activity activity) {activity.setResult(Activity.RESULT_FIRST_USER);activity.finish();}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 1);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 1);
	}
}
