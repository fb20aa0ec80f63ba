package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obterio.app.model.ObteRioModel;

public class PlayStoreIntent extends BaseIntent implements ActivityStarter{

	public PlayStoreIntent(Context packageContext) {
		this(packageContext, Uri.parse(ObteRioModel.getInstance().getSettings(packageContext).last_app_version.download_url));
	}

	public PlayStoreIntent(Context packageContext, String packageId) {
		this(packageContext, Uri.parse("market://details?id=" + packageId));
	}

	public PlayStoreIntent(Context packageContext, Uri uri) {
		super(Intent.ACTION_VIEW, uri, packageContext);

		// NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK are added to whatever flags BaseIntent set.
		addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	}


	@Override
	public void start(Activity activity) {
		// When no app can handle the Uri, the exception is swallowed and nothing opens.
		try {activity.startActivity(this);} catch (ActivityNotFoundException e) {}
	}
}
