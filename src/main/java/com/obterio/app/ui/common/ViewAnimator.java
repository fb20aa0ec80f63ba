/*
 * Holds the callback animators use to report that all animations finished.
 */
package com.obterio.app.ui.common;

public interface ViewAnimator {
    interface AnimationsCallback {
        void onAnimationsFinished();
    }
}
