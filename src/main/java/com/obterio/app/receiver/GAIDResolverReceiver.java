/*
 * Logs the action of each broadcast it receives under the class's simple name and takes no other
 * step.
 */
package com.obterio.app.receiver;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.AppLog;
import com.obterio.app.util.GeneralUtils;

public class GAIDResolverReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        GeneralUtils.withPackagePrefix(context, "GAIDResolverService.Finish");
        AppLog.logMessage(GAIDResolverReceiver.class.getSimpleName(), "action: " + action);
    }
}
