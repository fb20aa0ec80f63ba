/*
 * Starts itself for a result with request code 6, first setting goToAddNew to false on every
 * start. Its protected constructor passes a null context and class to BaseActivityIntent2.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class PaymentMethodIntent extends BaseActivityIntent2 {

	@Override
	public void start(Activity activity) {
		// putExtra overwrites, so a repeated start still sends false.
		putExtra("goToAddNew", false);
		activity.startActivityForResult(this, 6);
	}

	@Override
	public void start(Fragment fragment) {
		putExtra("goToAddNew", false);
		fragment.startActivityForResult(this, 6);
	}

	protected PaymentMethodIntent() {
		super(null, null);
	}
}
