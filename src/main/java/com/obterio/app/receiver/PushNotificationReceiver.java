/*
 * Reads the action and extras of a non-null intent but acts on neither, so a delivery has no
 * effect.
 */
package com.obterio.app.receiver;

import android.content.Context;
import android.content.Intent;

public class PushNotificationReceiver extends BaseBroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            intent.getAction();
            intent.getExtras();
        }
    }
}
