// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), not served: CrashlyticsCore.
package com.crashlytics.android.core;

/**
 * Holds the user identifier that reports would carry.
 */
public class CrashlyticsCore {
    private String userIdentifier;

    /**
     * The identifier is only stored here and nothing is ever reported, while Crashlytics attaches
     * it to crash reports.
     */
    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
