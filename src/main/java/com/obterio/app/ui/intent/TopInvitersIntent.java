/*
 * Launches TopInvitersActivity for a result with request code 55 from either an Activity or a
 * Fragment, with no extras.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.TopInvitersActivity;

public class TopInvitersIntent extends BaseActivityIntent2 {
	public TopInvitersIntent(Context packageContext) { super(packageContext, TopInvitersActivity.class); }

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 55);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 55);
	}
}
