/*
 * Builds a web URL, so any app that views https links can handle it; a device with no such app is
 * ignored.
 */
package com.obterio.app.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obterio.app.ui.intent.ActivityStarter;
import com.obterio.app.util.GeneralUtils;

/**
 * Opens Twitter's tweet composer with the text filled in, in the Twitter app or the browser.
 */
public class TwitterShareIntent extends Intent implements ActivityStarter {

    public TwitterShareIntent(Context context, String text) {
        // The text is passed through GeneralUtils.urlEncode before it is placed after text=.
        super(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + GeneralUtils.urlEncode(text)));
    }

    @Override
    public void start(Activity activity) {
        // If no app can view the URI, the request is dropped without any message.
        try {activity.startActivity(this);} catch (ActivityNotFoundException e) {}
    }
}
