/*
 * Launches PhoneNumberVerifyActivity for a result with request code 50; the opened screen closes
 * itself through finishWithResultOk, which reports RESULT_FIRST_USER.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.PhoneNumberVerifyActivity;

public class PhoneNumberVerifyIntent extends BaseActivityIntent2 {
	public PhoneNumberVerifyIntent(Context packageContext) {super(packageContext, PhoneNumberVerifyActivity.class);}

	public static void finishWithResultOk(Activity activity) {activity.setResult(Activity.RESULT_FIRST_USER);activity.finish();}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 50);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 50);
	}
}
