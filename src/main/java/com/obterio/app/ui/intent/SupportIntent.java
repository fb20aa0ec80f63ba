/*
 * Opens the cached SUPPORT web page through WebViewIntent and attaches the caller's screen name,
 * using request code 34 instead of the parent's 23.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.AppConstants;
import com.obterio.app.ui.callbacks.TitleProvider;

public class SupportIntent extends WebViewIntent {
	public SupportIntent(Context packageContext) {
		super(packageContext, AppConstants.WebViewCachedList.SUPPORT);
	}

	@Override
	public void start(Activity activity) {
		// Takes the name only when the caller implements TitleProvider and otherwise uses an empty
		// string; putExtra replaces any name left by an earlier start.
		putExtra("screenName", activity instanceof TitleProvider ? ((TitleProvider) activity).getScreenName() : "");
		activity.startActivityForResult(this, 34);
	}

	@Override
	public void start(Fragment fragment) {
		putExtra("screenName", fragment instanceof TitleProvider ? ((TitleProvider) fragment).getScreenName() : "");
		fragment.startActivityForResult(this, 34);
	}
}
