/*
 * Carries a foreground or background flag as an int extra. It is sent as a broadcast limited to
 * this package and read back with two static checks.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obterio.app.util.GeneralUtils;

/**
 * Broadcast "{package}.UIBackgroundDetector" from BackgroundDetector: the app went to the
 * background (detected) or came back to the foreground (not detected). ApplicationStateReceiver
 * receives it.
 */
public class UIBackgroundDetectorResultBroadcastIntent extends Intent {

    private static final String RESULT = "result";
    private static final int DETECTED = 1;
    private static final int NOT_DETECTED = 2;

    public UIBackgroundDetectorResultBroadcastIntent(Context context) {
        super(GeneralUtils.withPackagePrefix(context, "UIBackgroundDetector"));
        // Limits delivery to this app's own receivers.
        setPackage(context.getPackageName());
    }

    public void sendDetected(Context context) {
        // The extra is set on this instance, so sending both results from one object leaves the
        // later value in place.
        putExtra(RESULT, DETECTED);
        context.sendBroadcast(this);
    }

    public void sendNotDetected(Context context) {
        putExtra(RESULT, NOT_DETECTED);
        context.sendBroadcast(this);
    }

    public static boolean isDetectedResult(Bundle extras) {
        // getInt gives 0 when the key is absent, so a broadcast without a result fails both
        // checks.
        return extras.getInt(RESULT) == DETECTED;
    }

    public static boolean isNotDetectedResult(Bundle extras) {
        return extras.getInt(RESULT) == NOT_DETECTED;
    }
}
