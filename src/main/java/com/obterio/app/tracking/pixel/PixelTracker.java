/*
 * Records screen pixels through AnalyticsTracker's legacy event call: each of the three methods
 * passes the runtime class name of the given context as the category, so a subclass reports its
 * own name, and the three differ only in the event key.
 */
package com.obterio.app.tracking.pixel;

import android.content.Context;

import com.obterio.app.util.AnalyticsTracker;

/**
 * A view pixel for a screen, recorded in the app's own event queue under the screen's class name.
 */
public class PixelTracker {

    public static void trackView(Context context) {
        AnalyticsTracker.getInstance().trackEventLegacy(context.getClass().getSimpleName(), "pixel.view");
    }

    public static void trackSignup(Context context) {
        AnalyticsTracker.getInstance().trackEventLegacy(context.getClass().getSimpleName(), "pixel.signup");
    }

    public static void trackRegistrationStart(Context context) {
        AnalyticsTracker.getInstance().trackEventLegacy(context.getClass().getSimpleName(), "pixel.registration.start");
    }
}
