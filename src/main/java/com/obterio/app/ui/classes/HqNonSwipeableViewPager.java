/*
 * A ViewPager that ignores touch while disabled: both touch handlers return false, so swipes are
 * neither intercepted nor handled and pages change only through code. When enabled it behaves as a
 * normal ViewPager.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HqNonSwipeableViewPager extends ViewPager {

    public HqNonSwipeableViewPager(Context context) {
        super(context);
    }

    public HqNonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isEnabled() ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isEnabled() ? false : super.onTouchEvent(event);
    }
}
