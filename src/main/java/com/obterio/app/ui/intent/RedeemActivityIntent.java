/*
 * Launches RedeemActivity for a result with request code 15, optionally with a code to fill in.
 * The opened screen reads it with getPreFillCode and reports success with RESULT_FIRST_USER.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.RedeemActivity;

public class RedeemActivityIntent extends BaseActivityIntent2 {

	public RedeemActivityIntent(Context packageContext) {
		super(packageContext, RedeemActivity.class);
	}

	public RedeemActivityIntent(Context packageContext, String preFillCode) {
		// Chains to the plain constructor so the target class is set before the extra is added.
		this(packageContext);
		putExtra("preFillCode", preFillCode);
	}


	/**
	 * Null-safe: a null bundle or a missing key both give null, so the screen starts empty.
	 */
	public static String getPreFillCode(Bundle bundle) {return bundle == null ? null : bundle.getString("preFillCode");}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 15);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 15);
	}


	public static void finishWithResultOk(Activity activity) {
		activity.setResult(Activity.RESULT_FIRST_USER);
		activity.finish();
	}

}
