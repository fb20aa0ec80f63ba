// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), not served: records nothing
// remote; log lines go to logcat.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * The crash reporting kit. The last one made is the one getInstance returns.
 */
public class Crashlytics {
    private static Crashlytics instance;

    public final CrashlyticsCore core = new CrashlyticsCore();

    public Crashlytics() {
        instance = this;
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    /**
     * Drops the exception; Crashlytics records it as a non-fatal issue.
     */
    public static void logException(Throwable throwable) {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
