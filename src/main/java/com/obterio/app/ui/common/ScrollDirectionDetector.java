/*
 * Turns vertical scroll deltas into events. Every nonzero delta fires onScrolledUp or
 * onScrolledDown right away. Deltas of the same sign are also summed into a run, and when the
 * run's size passes the threshold, onDirectionChanged fires once. It can fire again only after the
 * sign flips and a new run passes the threshold.
 */
package com.obterio.app.ui.common;

import android.content.Context;

/**
 * Detects the scroll direction within a list
 */
public class ScrollDirectionDetector {

    private Context context;
    /**
     * Taken from UiHelper.getActionBarHeight, so a run must scroll further than that value to
     * count.
     */
    private int scrollThreshold;

    public interface ScrollDirectionListener {

        void onScrolledDown();

        void onScrolledUp();

        void onDirectionChanged(ScrollDirection ensuingDirection);
    }

    public enum ScrollDirection {
        UP, DOWN
    }

    private ScrollDirectionListener listener;
    /**
     * Signed sum of the current run of same-sign deltas. It stays 0 only until the first nonzero
     * delta.
     */
    private int scrollOffset;
    /**
     * Set after onDirectionChanged fires, and cleared when the direction reverses.
     */
    private boolean directionLatched;

    public ScrollDirectionDetector(Context context) {
        this.context = context;
        scrollOffset = 0;
        directionLatched = false;
        scrollThreshold = UiHelper.getActionBarHeight(context);
    }

    public void setListener(ScrollDirectionListener listener) {
        this.listener = listener;
    }

    public void onScrolled(int dx, int dy) {

        accumulateScroll(dy);
    }

    /**
     * <p>
     * Determines the event to be fired.
     *
     * <p>
     * Scrolling with a positive or negative delta produces the events
     * onScrolledUp() or onScrolledDown() respectively.
     *
     * Once the scroll accumulated in one direction exceeds the threshold,
     * onDirectionChanged() is fired once, until the direction reverses.
     */
    private void accumulateScroll(int dy) {

        // In this detector a positive dy counts as up.
        if (dy > 0) {

            if (listener != null) {
                listener.onScrolledUp();
            }
        } else if (dy < 0) {
            if (listener != null) {
                listener.onScrolledDown();
            }
        }


        // The first delta only starts the run. The threshold is checked from the second same-sign
        // delta on.
        if (scrollOffset == 0) {
            scrollOffset = dy;
        } else if (scrollOffset > 0 && dy > 0) {
            // Example with a threshold of 100: deltas 60 and then 50 give 110, so UP fires. A
            // further 30 gives 140 and fires nothing.
            scrollOffset += dy;

            if (listener != null && !directionLatched) {

                if (Math.abs(scrollOffset) > scrollThreshold) {
                    directionLatched = true;
                    listener.onDirectionChanged(ScrollDirection.UP);
                }
            }
        } else if (scrollOffset > 0 && dy < 0) {
            // A reversal starts a new run from this delta and releases the latch. A delta of 0
            // matches no branch and leaves the run as it is.
            scrollOffset = dy;
            directionLatched = false;
        } else if (scrollOffset < 0 && dy > 0) {
            scrollOffset = dy;
            directionLatched = false;
        } else if (scrollOffset < 0 && dy < 0) {

            scrollOffset += dy;
            if (listener != null && !directionLatched) {

                if (Math.abs(scrollOffset) > scrollThreshold) {
                    directionLatched = true;
                    listener.onDirectionChanged(ScrollDirection.DOWN);
                }
            }
        }
    }
}
