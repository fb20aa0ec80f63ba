/*
 * CoordinatorLayout behaviour that makes its view depend on any Snackbar layout and reacts when
 * that Snackbar moves. On each change it walks the context chain looking for a MainActivity. If it
 * finds one, it computes a vertical offset from the Snackbar's position.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import com.obterio.app.ui.phone.MainActivity;

public class HotelListFragmentMainLayoutSnackBarBehaviour extends CoordinatorLayout.Behavior<View> {

    public HotelListFragmentMainLayoutSnackBarBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any Snackbar layout counts as a dependency, so CoordinatorLayout calls
        // onDependentViewChanged whenever one moves or resizes.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Context context = child.getContext();
        // A view's context can be wrapped, for example in a ContextThemeWrapper, so base contexts
        // are unwrapped until a MainActivity or a non-wrapper is reached. Returning true tells
        // CoordinatorLayout that the child changed.
        while (context instanceof ContextWrapper) {
            if (context instanceof MainActivity) {
                updateSnackBarPosition(dependency, (MainActivity) context);
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }


    private void updateSnackBarPosition(View dependency, MainActivity activity) {
        if (dependency.getVisibility() == View.VISIBLE) {
            // The offset is computed from the Snackbar's translation and horizontal swipe but is not applied.
            float translationY = Math.min(0, dependency.getTranslationY() -
                    dependency.getHeight());
            float alpha = (Math.abs(dependency.getX()) / dependency.getWidth());
            float translationYUpdate = translationY + alpha * dependency.getHeight();
        }
    }
}
