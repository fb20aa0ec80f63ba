/*
 * Starts itself for a result with request code 40 and reads a "message" string from a received
 * Bundle. Its protected constructor passes a null context and class.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PushMessageIntent extends BaseActivityIntent2 {
	protected PushMessageIntent(){ super(null, null); }

	private final static String MESSAGE_KEY = "message";
	/**
	 * The bundle must be non-null; a missing key yields null.
	 */
	public static String getMessage(Bundle bundle) {return bundle.getString(MESSAGE_KEY);}


	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 40);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 40);
	}
}
