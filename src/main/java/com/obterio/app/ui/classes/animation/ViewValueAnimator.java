/*
 * Base for the animators here. The constructor registers the animator as its own update listener,
 * so a subclass only turns each frame's value into changes on the views collected with addView.
 */
package com.obterio.app.ui.classes.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A value animator that applies each animated value to its target views itself: subclasses get
 * onAnimationUpdate for every frame, with the views in targets.
 */
public abstract class ViewValueAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    protected final List<View> targets = new ArrayList<View>();

    public ViewValueAnimator() {
        addUpdateListener(this);
    }

    public ViewValueAnimator(View target) {
        // Chained to the no-argument constructor so the listener is registered exactly once,
        // whichever constructor runs.
        this();
        addView(target);
    }

    public void addView(View view) {
        targets.add(view);
    }
}
