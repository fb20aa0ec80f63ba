/*
 * Wraps Activity.overridePendingTransition with fixed pairs of enter and exit animations, so a
 * caller picks a transition by name and calls it right after starting or finishing an activity.
 */
package com.obterio.app.ui.common;

import android.app.Activity;

import com.obterio.app.R;

/**
 * Collects methods related to activity transitions.
 */
public class ActivityTransitions {

    public static void applyFadeTransition(Activity activity) {

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void applyUnzoomTransition(Activity activity) {

        // The incoming activity uses the platform fade, and the outgoing one uses the app's own
        // unzoom animation.
        activity.overridePendingTransition(android.R.anim.fade_in, R.anim.unzoom_out);
    }

    public static void applySlideOutTransition(Activity activity) {

        activity.overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    public static void applySlideInTransition(Activity activity) {

        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    public static void applySlideUpTransition(Activity activity) {

        activity.overridePendingTransition(R.anim.slide_in_up_enter, R.anim.slide_in_up_exit);
    }

    public static void applyNoTransition(Activity activity) {

        // Passing 0 for both resources turns the animation off.
        activity.overridePendingTransition(0, 0);
    }

}
