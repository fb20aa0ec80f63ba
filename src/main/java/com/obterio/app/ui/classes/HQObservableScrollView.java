package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import couk.jenxsol.parallaxscrollview.views.ObservableScrollView;

public class HQObservableScrollView  extends ObservableScrollView {

    Runnable scrollEndRunnable;

    public HQObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    ObservableScrollView.a_2 scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only vertical movement counts. A horizontal-only change neither starts nor delays the
        // end runnable.
        int scrollDistance = Math.abs(oldt - t);

        if (scrollDistance > 0) {

            // Each move cancels and reposts the runnable, so it runs only once scrolling has been
            // still for 200 ms.
            if (scrollEndRunnable != null) {
                this.removeCallbacks(scrollEndRunnable);
            }

            scrollEndRunnable = new ScrollEndRunnable(this);
            this.postDelayed(scrollEndRunnable, 200);

        }

        // The listener still gets every change, including horizontal ones.
        if (scrollListener != null) {
            scrollListener.a(l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ObservableScrollView.a_2 listener) {
        this.scrollListener = listener;
    }

    private boolean scrollingEnabled = true;

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    boolean touchActive;
    boolean scrolledDuringTouch;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean isEnabled = isScrollingEnabled();

        // With scrolling disabled, super is never called and false is returned, so the view does
        // not scroll from touch.
        boolean dispatched = isEnabled;

        if (isEnabled) {
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                touchActive = true;
                scrolledDuringTouch = true;
            } else if (action == MotionEvent.ACTION_UP) {
                if (touchActive && !scrolledDuringTouch) {
                    if (scrollListener != null) {
                        scrollListener.a(this);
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
                    // With scrolling disabled a down is never intercepted, so touches reach the
                    // children. Other actions always go to super.
                    intercepted = scrollingEnabled;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                intercepted = super.onInterceptTouchEvent(ev);
        }

        return intercepted;
    }

}
