/*
 * Starts the free-night screen for a result under request code 49. The public constructor targets
 * FreeNightActivity, and the protected no-argument one passes a null context and class for
 * subclasses.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.FreeNightActivity;

public class FreeNightIntent extends BaseActivityIntent2 {
	
	protected FreeNightIntent() {
		super(null, null);

	};

	public FreeNightIntent(Context context) {
		super(context, FreeNightActivity.class);
	}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 49);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 49);
	}
	
}
