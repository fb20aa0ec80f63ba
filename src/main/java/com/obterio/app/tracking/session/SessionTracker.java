/*
 * Records one session.active event under the fixed category Session through AnalyticsTracker's
 * legacy event call.
 */
package com.obterio.app.tracking.session;

import com.obterio.app.util.AnalyticsTracker;

/**
 * Marks the user's session as active, in the app's own event queue.
 */
public class SessionTracker {

    public static void trackSession() {
        AnalyticsTracker.getInstance().trackEventLegacy("Session", "session.active");
    }
}
