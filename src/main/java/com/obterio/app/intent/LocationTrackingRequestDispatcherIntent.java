/*
 * An explicit intent naming NewsTrackingRequestDispatcherService, so only that service runs;
 * startDispatcher hands it to Context.startService.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.service.NewsTrackingRequestDispatcherService;

/**
 * Starts NewsTrackingRequestDispatcherService, which sends the stored locations.
 */
public class LocationTrackingRequestDispatcherIntent extends Intent {

    public LocationTrackingRequestDispatcherIntent(Context context) {
        super(context, NewsTrackingRequestDispatcherService.class);
    }

    public void startDispatcher(Context context) {
        context.startService(this);
    }
}
