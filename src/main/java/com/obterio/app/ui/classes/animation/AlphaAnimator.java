/*
 * Fades a group of views together. animateAlpha only sets the range, so the caller still starts
 * the animator, and each frame writes the same alpha to every target.
 */
package com.obterio.app.ui.classes.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Animates the alpha of its views.
 */
public class AlphaAnimator extends ViewValueAnimator {

    public AlphaAnimator(View target) {
        super(target);
    }

    public void animateAlpha(float from, float to) {
        setFloatValues(from, to);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is a Float because animateAlpha sets float values.
        float alpha = (Float) animation.getAnimatedValue();
        for (View view : targets) {
            ViewHelper.setAlpha(view, alpha);
        }
    }
}
