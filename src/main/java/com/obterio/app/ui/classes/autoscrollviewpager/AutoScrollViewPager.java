/*
 * Drives page changes from a main-looper Handler. startAutoScroll posts scrollTask, and each
 * scrollOnce moves one page and posts itself again after the interval; stopAutoScroll or detaching
 * from the window removes the pending post. At construction, reflection swaps the pager's private
 * scroller for a DurationScroller. scrollOnce raises its factor only around its own setCurrentItem
 * call, so swipes by the user keep their normal speed.
 */
package com.obterio.app.ui.classes.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A view pager that moves on to the next page every interval while auto scroll runs. At the last
 * page it goes back to the first when cycling, else it stops. The duration factor slows the page
 * scroll that auto scroll makes.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Main looper, so scrollOnce runs on the UI thread, as view calls need.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
        }
    };

    private long interval = 1500;
    private boolean cycle = true;
    private double autoScrollDurationFactor = 1.0;
    private DurationScroller scroller;

    public AutoScrollViewPager(Context context) {
        super(context);
        setupScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScroller();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /**
     * The first move comes after the given delay, the next ones after the interval.
     */
    public void startAutoScroll(int delayMillis) {
        // Dropping any pending post first keeps two loops from running when start is called twice.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayMillis);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        // With no adapter or a single page it returns without posting again, so auto scroll ends
        // until startAutoScroll is called.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 5 pages and item 4 shown, next is 5: cycling wraps it to 0, otherwise the loop ends
        // here.
        if (next >= getAdapter().getCount()) {
            if (!cycle) {
                return;
            }
            next = 0;
        }
        if (scroller != null) {
            // Reset to 1.0 right after the call, so only this move is scaled; with factor 2, a 600
            // ms scroll takes 1200 ms.
            scroller.factor = autoScrollDurationFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1.0;
        }
        handler.postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager keeps its scroller private; it is swapped for one whose durations can be scaled.
     */
    private void setupScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // Without the swap, scroller stays null and pages move at the pager's own speed.
            scroller = null;
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
