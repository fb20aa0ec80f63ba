/*
 * An explicit intent naming the service class, so only that service receives it. It has no start
 * helper, so pass it to Context.startService.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.service.HQTrackingRequestDispatcherService;

/**
 * Starts HQTrackingRequestDispatcherService, which sends the stored events.
 */
public class EventTrackingRequestDispatcherIntent extends Intent {

    public EventTrackingRequestDispatcherIntent(Context context) {
        super(context, HQTrackingRequestDispatcherService.class);
    }
}
