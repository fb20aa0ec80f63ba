/*
 * Launches SettingListActivity for a result with request code 13. The chosen setting label is
 * written to the intent under the "CurrencyLangCode" key.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.AppConstants;
import com.obterio.app.ui.SettingListActivity;

public class SettingIntent extends BaseActivityIntent2 {
	public SettingIntent(Context packageContext, AppConstants.SettingLabel settingLabelCode) {
		super(packageContext, SettingListActivity.class);
		// A null settingLabelCode throws here, before any start.
		settingLabelCode.writeToIntent(this, "CurrencyLangCode");
	}

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 13);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 13);
	}
}
