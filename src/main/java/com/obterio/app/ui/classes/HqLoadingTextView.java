/*
 * Animates loading dots after the text it was inflated with, cycling text, "text.", "text.." and
 * "text..." every 250 ms. It also fixes its measured width to the three-dot form, so the view does
 * not change width as the dots change. The loop starts after the view is set up and is stopped
 * when the view leaves the window.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;

public class HqLoadingTextView extends HqTextView {

    private Handler handler;
    private String baseText;
    private int dotCount;
    private Rect textBounds;
    /**
     * Keeps dotCount between 0 and 3, moving from 3 back to 0, and reschedules itself through
     * View.postDelayed, so it keeps running until removed.
     */
    private Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            if (dotCount < 3) {
                dotCount++;
            } else {
                dotCount = 0;
            }
            setText(buildDots(dotCount));
            postDelayed(dotRunnable, 250);
        }
    };

    public HqLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HqLoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.applyAttributes(context, attrs, defStyle);
        // Captured once; each tick replaces the text with baseText plus dots, so later setText
        // calls from outside are overwritten on the next tick.
        baseText = getText().toString();
        textBounds = new Rect();
        dotCount = 0;
        handler = new Handler();
        handler.removeCallbacks(null);
        // View.post defers the first tick onto the view's queue; that tick is then scheduled
        // through the handler, while later ticks go through the view itself.
        post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(dotRunnable, 250);
            }
        });
    }

    private String buildDots(int count) {
        String dots = "";
        for (int i = 0; i < count; i++) {
            dots += ".";
        }
        return baseText + dots;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reserve width for the longest text so the view does not jump while animating
        String dots = buildDots(3);
        getPaint().getTextBounds(dots, 0, dots.length(), textBounds);
        // Width is the pixel bounds of baseText + "..." plus the left and right compound padding;
        // the measured height from super is kept.
        setMeasuredDimension(textBounds.width() + getCompoundPaddingLeft() + getCompoundPaddingRight(), getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both queues are cleared because the first tick was posted through the handler and later
        // ticks through the view.
        handler.removeCallbacks(dotRunnable);
        removeCallbacks(dotRunnable);
    }

}
