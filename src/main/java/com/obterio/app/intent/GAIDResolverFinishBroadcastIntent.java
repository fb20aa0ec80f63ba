/*
 * Signals to the app's own receivers that the advertising id lookup has finished.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.util.GeneralUtils;

/**
 * Broadcast "{package}.GAIDResolverService.Finish", sent when GAIDResolverService has read the
 * advertising id; GAIDResolverReceiver receives it.
 */
public class GAIDResolverFinishBroadcastIntent extends Intent {

    public GAIDResolverFinishBroadcastIntent(Context context) {
        super(GeneralUtils.withPackagePrefix(context, "GAIDResolverService.Finish"));
        // Setting the package keeps the broadcast inside this app, so other apps cannot receive
        // it.
        setPackage(context.getPackageName());
    }

    public void sendFinishBroadcast(Context context) {
        context.sendBroadcast(this);
    }
}
