/*
 * Targets the LinkedIn app by its package, and keeps the Context so it can check that the app is
 * installed before launching.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Shares a plain-text message in the LinkedIn app, for a result: request code 53.
 */
public class LinkedInShareIntent extends Intent {

    private final Context context;

    public LinkedInShareIntent(Context context, String text) {
        super(Intent.ACTION_SEND);
        this.context = context;
        setType("text/plain");
        setPackage("com.linkedin.android");
        putExtra(Intent.EXTRA_TEXT, text);
    }

    public boolean isLinkedInInstalled() {
        // The result is non-null only when an activity in that package accepts the intent.
        return resolveActivity(context.getPackageManager()) != null;
    }

    public void launchFromFragment(Fragment fragment) {
        // With the package set and no matching app, this start fails, so call isLinkedInInstalled
        // first.
        fragment.startActivityForResult(this, 53);
    }
}
