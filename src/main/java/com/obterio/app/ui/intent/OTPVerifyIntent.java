/*
 * Launches OTPVerifyActivity with the telephone number as an extra, using request code 51. The
 * receiving screen reads the number back with getTelephone and reports success with
 * RESULT_FIRST_USER.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.OTPVerifyActivity;

public class OTPVerifyIntent extends BaseActivityIntent2 {

	public OTPVerifyIntent(Context packageContext, String telephone) {
		super(packageContext, OTPVerifyActivity.class);
		putExtra("telephone", telephone);
	}

	/**
	 * The bundle must be non-null; a missing key yields null.
	 */
	public static String getTelephone(Bundle bundle) { return bundle.getString("telephone", null); }
	public static void finishWithResultOk(Activity activity) {activity.setResult(Activity.RESULT_FIRST_USER);activity.finish();}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 51);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 51);
	}
}
