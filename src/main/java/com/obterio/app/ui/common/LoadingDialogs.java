/*
 * Creates preconfigured progress dialogs and dismisses them without letting failures escape. The
 * factory methods chain down to createProgressDialog, each fixing one more argument: first the
 * loading message from resources, then indeterminate mode.
 */
package com.obterio.app.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;

public class LoadingDialogs {

	public static Dialog createLoadingDialog(Context context) {
		// Passing a null listener makes the resulting dialog non-cancelable, even though the call
		// goes through the cancelable variant.
		return createCancelableLoadingDialog(context, null);
	}

	public static Dialog createCancelableLoadingDialog(Context context, final DialogInterface.OnCancelListener cancelListener) {
		return createIndeterminateLoadingDialog(context, true, cancelListener);
	}

	public static Dialog createIndeterminateLoadingDialog(Context context, boolean indeterminate, final DialogInterface.OnCancelListener cancelListener) {
		String message = context.getResources().getString(R.string.alert_loading);
		return createProgressDialog(context, message, indeterminate, cancelListener);
	}

	public static Dialog createProgressDialog(Context context, String message, boolean indeterminate, final DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);

		// Cancelability follows the listener, so the dialog can be cancelled only when a listener
		// is there to hear it.
		if (cancelListener != null) {
			dialog.setCancelable(true);
			dialog.setOnCancelListener(cancelListener);
		} else {
			dialog.setCancelable(false);
		}

		return dialog;
	}

	public static void dismissDialog(Dialog dialog) {

		// Null dialogs and dialogs that are not showing are skipped. Any exception thrown while
		// dismissing is logged, not rethrown.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			AnalyticsTracker.getInstance().logError(e);
		}
	}
}
