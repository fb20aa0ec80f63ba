/*
 * An explicit intent for GAIDResolverService. startResolver starts it through the given Context,
 * and GAIDResolverFinishBroadcastIntent later reports the end.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.service.GAIDResolverService;

/**
 * Starts GAIDResolverService, which reads the advertising id and registers it with the server.
 */
public class GAIDResolverIntent extends Intent {

    public GAIDResolverIntent(Context context) {
        super(context, GAIDResolverService.class);
    }

    public void startResolver(Context context) {
        context.startService(this);
    }
}
