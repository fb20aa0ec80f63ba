/*
 * A ViewPager whose swiping can be turned on or off, and which starts enabled. While it is
 * disabled, both touch hooks return false, so the pager neither takes touches from its pages nor
 * turns pages on a drag.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HqViewPager extends ViewPager {

    private boolean swipeEnabled;

    public HqViewPager(Context context) {
        super(context);
        enableSwipe();
    }

    public HqViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableSwipe();
    }

    private void enableSwipe() {
        swipeEnabled = true;
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning false leaves the gesture with the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        }

        // A false result means the pager does not consume the event.
        return false;
    }

}
