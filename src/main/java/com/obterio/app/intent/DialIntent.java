/*
 * Wraps ACTION_DIAL so the number is shown in the dialer rather than called, and turns a missing
 * dialer into the checked ApiException.
 */
package com.obterio.app.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obterio.app.exception.ApiException;

/**
 * Opens the dialer with a telephone number filled in.
 */
public class DialIntent extends Intent {

    public DialIntent(String telephoneNumber) {
        // The number is appended as given, so "555 0100" becomes tel:555 0100.
        super(Intent.ACTION_DIAL, Uri.parse("tel:" + telephoneNumber));
    }

    /**
     * Throws ApiException when no app can dial.
     */
    public void startDial(Activity activity) throws ApiException {
        try {
            activity.startActivity(this);
        } catch (ActivityNotFoundException e) {
            throw new ApiException(e.getMessage());
        }
    }
}
