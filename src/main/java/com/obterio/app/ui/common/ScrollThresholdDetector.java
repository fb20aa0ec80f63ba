package com.obterio.app.ui.common;

import android.content.Context;
import android.view.View;

/**
 * Detects the exact moment the user scrolled past a specific threshold. This also works inversed,
 * moving inside the threshold again.
 */
public class ScrollThresholdDetector {

    private Context context;
    private View view;
    private ScrollThresholdListener listener;
    private boolean thresholdExceeded;

    public interface ScrollThresholdListener {

        void onThresholdExceeded();

        void onThresholdRecovered();
    }

    public ScrollThresholdDetector(Context context) {
        this.context = context;
        thresholdExceeded = false;
    }

    public void setListener(ScrollThresholdListener listener) {
        this.listener = listener;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * The listener is called only when isScrolledPast flips, never while it stays the same. It is
     * not null-checked, so setListener must come before the first flip.
     */
    public void onScrolled(int dx, int dy) {

        updateThresholdState(dx, dy);
    }

    private void updateThresholdState(int dx, int dy) {

        boolean exceeded = isScrolledPast(dx, dy);
        if (exceeded != thresholdExceeded) {
            thresholdExceeded = exceeded;
            if (thresholdExceeded) {
                listener.onThresholdExceeded();
            } else {
                listener.onThresholdRecovered();
            }
        }
    }

    /**
     * Checks if the first value is greater than the second one
     */
    public boolean isScrolledPast(int dx, int dy) {

        // Compares the arguments as passed; (120, 100) is past, and (100, 100) is not.
        return dx > dy;
    }
}
