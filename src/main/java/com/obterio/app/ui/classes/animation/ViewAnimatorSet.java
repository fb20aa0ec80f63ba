/*
 * Grows or shrinks a group of views to one height together. animateHeight sets the int range, the
 * caller starts the animator, and each frame passes the height to ViewSizer.setHeight for every
 * target.
 */
package com.obterio.app.ui.classes.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.obterio.app.ui.common.ViewSizer;

/**
 * Animates the layout height of all its views together.
 */
public class ViewAnimatorSet extends ViewValueAnimator {

    /**
     * Views are added later through addView.
     */
    public ViewAnimatorSet() {
    }

    public ViewAnimatorSet(View target) {
        super(target);
    }

    public void animateHeight(int from, int to) {
        setIntValues(from, to);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        for (View view : targets) {
            ViewSizer.setHeight(view, height);
        }
    }
}
