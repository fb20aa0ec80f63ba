/*
 * Builds a google.navigation URI from the coordinates and launches it; a device without a
 * navigation app is ignored.
 */
package com.obterio.app.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obterio.app.ui.intent.ActivityStarter;

/**
 * Starts turn-by-turn navigation to a point in Google Maps.
 */
public class GoogleMapNavigateIntent extends Intent implements ActivityStarter {

    public GoogleMapNavigateIntent(double latitude, double longitude) {
        // Doubles print in Java's default form, so 52.52 and 13.405 give
        // google.navigation:q=52.52,13.405.
        super(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
    }

    @Override
    public void start(Activity activity) {
        // If no app can navigate, the request is dropped without any message.
        try {activity.startActivity(this);} catch (ActivityNotFoundException e) {}
    }
}
