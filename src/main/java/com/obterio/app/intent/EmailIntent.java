/*
 * Using SENDTO with a mailto URI limits the choice to email apps. The address travels in the URI
 * and the subject as an extra.
 */
package com.obterio.app.intent;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Opens an email app with the address and subject filled in.
 */
public class EmailIntent extends Intent {

    public EmailIntent(String emailAddress, String subject) {
        super(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    public void launchFromFragment(Fragment fragment) {
        fragment.startActivity(this);
    }
}
