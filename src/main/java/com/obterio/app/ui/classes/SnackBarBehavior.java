/*
 * A CoordinatorLayout behaviour that keeps a FloatingActionButton above a Snackbar.
 * layoutDependsOn registers SnackbarLayout siblings as dependencies, and onDependentViewChanged
 * moves the button whenever such a dependency changes. Both callbacks cast the child to
 * FloatingActionButton, so the behaviour must only be attached to that view type.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

public class SnackBarBehavior extends CoordinatorLayout.Behavior {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isSnackbarDependency(parent, (FloatingActionButton) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return moveAboveSnackbar(parent, (FloatingActionButton) child, dependency);
    }


    public SnackBarBehavior() {
        super();
    }

    public SnackBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSnackbarDependency(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public boolean moveAboveSnackbar(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Example: a 48px snackbar sliding in with translation 48 gives 0 and leaves the button in
        // place. Fully shown, with translation 0, it gives -48 and lifts the button by the
        // snackbar's height. Math.min with 0 stops the button from ever moving down.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }
}
