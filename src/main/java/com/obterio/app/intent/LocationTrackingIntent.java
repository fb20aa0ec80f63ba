/*
 * An explicit intent for NewsTrackingService; startLocationTracking starts it through whatever
 * Context the caller passes.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.service.NewsTrackingService;

/**
 * Starts NewsTrackingService, which records the current location.
 */
public class LocationTrackingIntent extends Intent {

    public LocationTrackingIntent(Context context) {
        super(context, NewsTrackingService.class);
    }

    public void startLocationTracking(Context context) {
        context.startService(this);
    }
}
