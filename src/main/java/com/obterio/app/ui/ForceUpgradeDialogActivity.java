/*
 * Shows a dialog telling the user to upgrade the app, built with DialogHelper from a title, a
 * message and two listeners. Either outcome records an analytics event and then starts a
 * RestartIntent.
 */
package com.obterio.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obterio.app.R;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.intent.PlayStoreIntent;
import com.obterio.app.ui.intent.RestartIntent;
import com.obterio.app.util.AnalyticsTracker;

/**
 * Shows a dialog asking the user to upgrade the app, then restarts it.
 */
public class ForceUpgradeDialogActivity extends BaseFragmentActivity {
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogHelper.showDialog(this,
				R.string.label_upgrade_app_title,
				R.string.label_upgrade_app_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click path starts the Play Store intent first, then the restart
						// intent.
						AnalyticsTracker.getInstance().trackEventSimple(ForceUpgradeDialogActivity.this, "force_upgrade.click");
						final PlayStoreIntent playStoreIntent = new PlayStoreIntent(ForceUpgradeDialogActivity.this);
						startActivity(playStoreIntent);
						final RestartIntent restartIntent = new RestartIntent(ForceUpgradeDialogActivity.this);
						startActivity(restartIntent);
					}
				},
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling skips the store and only starts the restart intent.
						AnalyticsTracker.getInstance().trackEventSimple(ForceUpgradeDialogActivity.this, "force_upgrade.cancel");
						final RestartIntent restartIntent = new RestartIntent(ForceUpgradeDialogActivity.this);
						startActivity(restartIntent);
					}
				}
		).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.force_upgrade_dialog");
	}

	/**
	 * Left empty, so a received result code has no effect here.
	 */
	public void onReceivedCode(int resultCode) {
	}

	@Override
	public String getScreenName() {
		return "Force upgrade dialog";
	}
}
