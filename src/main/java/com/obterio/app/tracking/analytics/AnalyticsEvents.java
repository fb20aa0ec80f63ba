/*
 * Each method forwards the screen and one fixed event name, list.viewed, signup.viewed or
 * login.viewed, to trackEventSimple on the shared AnalyticsTracker instance.
 */
package com.obterio.app.tracking.analytics;

import android.content.Context;

import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.util.AnalyticsTracker;

/**
 * Views of list screens, recorded in the app's own event queue under the screen's name.
 */
public class AnalyticsEvents {

    public static void trackListView(Context context, TitleProvider screen) {
        AnalyticsTracker.getInstance().trackEventSimple(screen, "list.viewed");
    }

    public static void trackSignupView(Context context, TitleProvider screen) {
        AnalyticsTracker.getInstance().trackEventSimple(screen, "signup.viewed");
    }

    public static void trackLoginView(Context context, TitleProvider screen) {
        AnalyticsTracker.getInstance().trackEventSimple(screen, "login.viewed");
    }
}
