/*
 * Groups static forwards in nested holder classes: Tracker.trackHotelDetail hands off to
 * OptimizelyTracker, and BannerTracker.runOnce runs an action only when its OnceGuard allows it.
 */
package com.obterio.app.tracking.optimizely;

import com.obterio.app.optimizely.OptimizelyTracker;

/**
 * Optimizely events under the names the screens use; the events are those OptimizelyTracker
 * sends.
 */
public class OptimizelyVariables {

    public static class Tracker {

        public static void trackHotelDetail() {
            OptimizelyTracker.OptimizelyEventTracker.trackHotelScreen();
        }
    }

    public static class Tracking {

        public static class BannerTracker {

            /**
             * Says whether an action may run; it lets one through only once.
             */
            public interface OnceGuard {
                boolean acquire();
            }

            public static void runOnce(Runnable action, OnceGuard guard) {
                // acquire is asked first and the action runs only on true; the guard, not this
                // method, remembers whether it has already let one through.
                if (guard.acquire()) {
                    action.run();
                }
            }
        }
    }
}
