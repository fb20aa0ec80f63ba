/*
 * Launches WhatsNewActivity for a result, and the screen reports success with RESULT_FIRST_USER.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.ui.WhatsNewActivity;

public class WhatsNewIntent extends BaseActivityIntent2 {
	public WhatsNewIntent(Context context) { super(context, WhatsNewActivity.class); }

	/**
	 * Public and mutable: start reads it on each call, so reassigning it changes the code that
	 * later launches send and that callers must match.
	 */
	public static int whatsNewRequestCode = 65;


	public static void finishWithResultOk(Activity activity) {activity.setResult(Activity.RESULT_FIRST_USER);activity.finish();}

	@Override
	public void start(Activity activity) {

		activity.startActivityForResult(this, whatsNewRequestCode);
	}
}
