/*
 * Carries one tracking crate to HQTrackingService under the key trackCrate; the service reads it
 * back with getTrackCrate.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obterio.app.model.crate.tracking.HQEventTrackingCrate;
import com.obterio.app.service.HQTrackingService;

/**
 * Hands one tracking crate to HQTrackingService, which stores it as an event.
 */
public class HQTrackingIntent extends Intent {

    /**
     * One key for both writing and reading keeps the two sides in step.
     */
    private static final String TRACK_CRATE = "trackCrate";

    public HQTrackingIntent(Context context, HQEventTrackingCrate trackCrate) {
        super(context, HQTrackingService.class);
        putExtra(TRACK_CRATE, trackCrate);
    }

    public void startTracking(Context context) {
        context.startService(this);
    }

    public static HQEventTrackingCrate getTrackCrate(Bundle extras) {
        // Returns null when the extras lack the key.
        return extras.getParcelable(TRACK_CRATE);
    }
}
