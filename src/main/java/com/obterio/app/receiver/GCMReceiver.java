/*
 * Receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package com.obterio.app.receiver;

import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
