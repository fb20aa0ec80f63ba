/*
 * A ViewPager whose touch interception can be replaced by a fixed flag, with the pager's own logic
 * kept when that replacement is off.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class NestedViewPager extends ViewPager {

    private static boolean defaultInterceptEnabled = true;

    private boolean interceptTouches = true;
    private boolean useCustomIntercept = false;

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // With the custom intercept on, the fixed flag replaces the pager's own handling
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // No code in this class changes useCustomIntercept from false, so the pager's own
        // intercept logic runs.
        if (useCustomIntercept) {
            return interceptTouches;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
