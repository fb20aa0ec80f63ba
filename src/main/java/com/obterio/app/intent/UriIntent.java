/*
 * Routes an app link to the in-app receiver screen and lets that screen answer its caller with
 * RESULT_FIRST_USER.
 */
package com.obterio.app.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obterio.app.receiver.UriReceiverActivity;
import com.obterio.app.ui.intent.ActivityStarter;

/**
 * Opens an app link (obterio://...) in UriReceiverActivity, for a result: request code 56.
 * A link that asks the caller to open the night filter answers RESULT_FIRST_USER.
 */
public class UriIntent extends Intent implements ActivityStarter {

    public UriIntent(String uri) {
        super(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Override
    public void start(Activity activity) {
        // setClass makes the intent explicit, so no other app that handles the scheme is offered.
        setClass(activity, UriReceiverActivity.class);
        activity.startActivityForResult(this, 56);
    }

    public static void finishWithResult(Activity activity) {
        // The result is set before finish, so the caller receives this code in onActivityResult
        // for request 56.
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.finish();
    }
}
