/*
 * Scroll view that can switch off user scrolling and reports each scroll change and the moment
 * scrolling ends. onScrollChanged forwards each change and, on vertical movement, restarts a 200
 * ms ScrollEndRunnable. The touch handlers set touchActive and scrolledDuringTouch. The runnable
 * and ACTION_UP read these flags to decide which of them reports the end.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import couk.jenxsol.parallaxscrollview.views.ObservableScrollView;

public class HQObservableScrollView  extends ObservableScrollView {

    /**
     * The last posted end check, kept so the next scroll change can remove it before posting a new
     * one.
     */
    Runnable scrollEndRunnable;

    public HQObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    ScrollViewListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only vertical movement restarts the end timer; a change in x alone is still forwarded to
        // the listener below.
        int scrollDistance = Math.abs(oldt - t);

        if (scrollDistance > 0) {

            if (scrollEndRunnable != null) {
                this.removeCallbacks(scrollEndRunnable);
            }

            // Each change posts a fresh check, so the end comes 200 ms after the last change:
            // changes at 0, 50 and 120 ms end at 320 ms.
            scrollEndRunnable = new ScrollEndRunnable(this);
            this.postDelayed(scrollEndRunnable, 200);

        }

        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollListener = listener;
    }

    private boolean scrollingEnabled = true;

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    /**
     * touchActive is set by a move and cleared on ACTION_UP; scrolledDuringTouch is set by each
     * move and cleared only by the end runnable.
     */
    boolean touchActive;
    boolean scrolledDuringTouch;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean isEnabled = isScrollingEnabled();

        // With scrolling off the event is not passed on and false is returned, so the view ignores
        // the gesture.
        boolean dispatched = isEnabled;

        if (isEnabled) {
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                touchActive = true;
                scrolledDuringTouch = true;
            } else if (action == MotionEvent.ACTION_UP) {
                // True when the end runnable ran while the finger was down and no move came after
                // it: the runnable cleared scrolledDuringTouch but left the report to this
                // release.
                if (touchActive && !scrolledDuringTouch) {
                    if (scrollListener != null) {
                        scrollListener.onScrollEnded(this);
                    }
                }
                touchActive = false;
            }

            dispatched = super.onTouchEvent(ev);
        }

        return dispatched;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollingEnabled) {
                    intercepted = super.onInterceptTouchEvent(ev);
                } else {
                    // Disabled: the DOWN is not intercepted, so children keep receiving the
                    // gesture.
                    intercepted = scrollingEnabled;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                // Other actions always go to the base class, whether scrolling is on or off.
                intercepted = super.onInterceptTouchEvent(ev);
        }

        return intercepted;
    }

    /**
     * Hears every scroll change, and the end of a scroll: once the view has been still for 200 ms
     * after the finger left it, or when the finger leaves a view that has already come to rest.
     */
    public interface ScrollViewListener {
        void onScrollChanged(HQObservableScrollView scrollView, int x, int y, int oldX, int oldY);

        default void onScrollEnded(HQObservableScrollView scrollView) {
        }
    }

    /**
     * Runs 200 ms after the last scroll change: the scroll has ended.
     */
    static class ScrollEndRunnable implements Runnable {

        private final HQObservableScrollView view;

        ScrollEndRunnable(HQObservableScrollView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.scrolledDuringTouch = false;
            // While a finger is down the report is left to ACTION_UP; once it has lifted, for
            // example during a fling, this call reports the end.
            if (!view.touchActive && view.scrollListener != null) {
                view.scrollListener.onScrollEnded(view);
            }
        }
    }

}
