/*
 * Builds a plain-text ACTION_SEND and always shows the app chooser, titled from share_select_app.
 */
package com.obterio.app.intent;

import android.app.Activity;
import android.content.Intent;

import com.obterio.app.R;

/**
 * Shares a plain-text message through any app the user picks from the chooser.
 */
public class IntentShareIntent extends Intent {

    public IntentShareIntent(String subject, String text) {
        super(Intent.ACTION_SEND);
        setType("text/plain");
        putExtra(Intent.EXTRA_SUBJECT, subject);
        putExtra(Intent.EXTRA_TEXT, text);
    }

    public void launchChooser(Activity activity) {
        // The chooser appears even when a default share app is set, so the user picks an app every
        // time.
        activity.startActivity(Intent.createChooser(this, activity.getString(R.string.share_select_app)));
    }
}
