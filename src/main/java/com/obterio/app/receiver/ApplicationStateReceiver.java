/*
 * Turns the background detector's result broadcast into app lifecycle hooks. onReceive matches the
 * package-prefixed "UIBackgroundDetector" action, reads the result from the extras, and calls the
 * background or foreground handler. Going to the background asks AnalyticsTracker to schedule any
 * queued event. Going to the foreground only logs.
 */
package com.obterio.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.intent.UIBackgroundDetectorResultBroadcastIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class ApplicationStateReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DebugAssert.assertNotNull(intent);
        if (intent != null) {
            final String action = intent.getAction();

            // Any other action is ignored without an assertion, because only this action is
            // expected to carry a detector result.
            if (GeneralUtils.withPackagePrefix(context, "UIBackgroundDetector").equals(action)) {
                final Bundle bundle = intent.getExtras();
                if (UIBackgroundDetectorResultBroadcastIntent.isDetectedResult(bundle)) {
                    onApplicationBackground(context);
                } else if (UIBackgroundDetectorResultBroadcastIntent.isNotDetectedResult(bundle)) {
                    onApplicationForeground(context);
                } else {
                    DebugAssert.fail();
                }
            }
        }
    }

    private void onApplicationForeground(Context context) {
        AppLog.logMessage(ApplicationStateReceiver.class.getSimpleName(), "onApplicationForeground");
    }

    private void onApplicationBackground(Context context) {
        AppLog.logMessage(ApplicationStateReceiver.class.getSimpleName(), "onApplicationBackground");

        // Try to schedule queued event
        AnalyticsTracker.getInstance().scheduleIfQueued();
    }
}
