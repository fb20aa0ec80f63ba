/*
 * Provides view animations: fades, a scale-in around the centre, a background cross-fade, and
 * height changes that collapse or resize a view through its layout params. The view-animation
 * helpers start at once on the view they are given. scaleIn and fadeInWithOffset also return their
 * Animation and skip starting it when the view is null, which playCombinedAnimation uses to build
 * the parts of a set. animateHeight instead returns an unstarted nineoldandroids ValueAnimator.
 */
package com.obterio.app.ui.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.obterio.app.DebugAssert;

public class ViewAnimations {
    public static void fadeIn(View view, final Animation.AnimationListener listener) {
        // Fades from fully transparent to fully opaque over 400 ms, slowing down toward the end.
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa.setInterpolator(new DecelerateInterpolator());
        aa.setDuration(400);
        if (listener != null) aa.setAnimationListener(listener);
        view.startAnimation(aa);
    }

    public static void startCrossFade(View rootView, int duration) {
        Drawable background = rootView.getBackground();
        // The root view's background must be a TransitionDrawable for the cast below.
        DebugAssert.assertTrue(background instanceof TransitionDrawable);

        TransitionDrawable crossfadeDrawable = (TransitionDrawable) background;
        // Turning on cross-fade makes the first layer fade out while the second fades in, instead
        // of the second being drawn over a first layer that stays opaque.
        crossfadeDrawable.setCrossFadeEnabled(true);
        crossfadeDrawable.startTransition(duration);
    }

    /**
     * Shrinks the view's height from its current height to 0 over 300 ms; the listener hears the
     * end.
     */
    public static void collapse(final View view, Animation.AnimationListener listener) {
        // The height is read once, when collapse is called, so the view must already be measured;
        // a start of 200 px is 100 px halfway through and 0 at the end.
        final int startHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (int) (startHeight * (1 - interpolatedTime));
                // Calling requestLayout on every frame makes the parent lay the view out again at
                // its new height.
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

    public static void cancelAnimation(View view) {
        // Does nothing when no animation is attached to the view.
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * The animator is not started here: the caller calls start on it, for example to grow a view
     * from 0 to 300 px.
     */
    public static com.nineoldandroids.animation.ValueAnimator animateHeight(final View view, int from, int to, com.nineoldandroids.animation.Animator.AnimatorListener animatorListener) {
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator valueAnimator) {
                int animatedValue = ((Integer) (valueAnimator.getAnimatedValue())).intValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                // Setting the params again makes the new height take effect through a layout pass.
                view.setLayoutParams(layoutParams);
            }
        });
        if (animatorListener != null)
            animator.addListener(animatorListener);
        return animator;
    }

    /**
     * Starts a scale animation on the view
     *
     * @param startOffset milliseconds to wait before starting the animation
     */
    public static Animation scaleIn(View view, float fromValue, float toValue, int duration, long startOffset, Animation.AnimationListener listener) {
        // Scales both axes by the same factors around the view's centre, at 0.5 of its own width
        // and height.
        Animation animation = new ScaleAnimation(fromValue, toValue, fromValue, toValue, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        // fillAfter keeps the final scale once the animation ends instead of snapping back.
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        if (view != null) {
            view.startAnimation(animation);
        }
        return animation;
    }

    /**
     * Fade in with offset times
     */
    public static Animation fadeInWithOffset(View view, int duration, long startOffset, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setStartOffset(startOffset);
        // fillAfter keeps the view opaque after the fade ends.
        animation.setFillAfter(true);
        animation.setDuration(duration);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        if (view != null) {
            view.startAnimation(animation);
        }
        return animation;
    }

    public static void playCombinedAnimation(final View view, float fromValue, float toValue, int duration, long startOffset, Animation.AnimationListener listener) {
        // Passing false gives each child animation its own interpolator instead of one shared by
        // the set.
        AnimationSet set = new AnimationSet(false);
        set.setStartOffset(startOffset);
        set.setFillAfter(true);
        // Null views make these helpers only build the animations; the fade part has no start
        // offset, and the scale part has a start offset equal to duration.
        Animation fadeInAnimation = fadeInWithOffset(null, duration, 0, null);
        Animation scaleInAnimation = scaleIn(null, fromValue, toValue, duration, duration, null);

        set.addAnimation(fadeInAnimation);
        set.addAnimation(scaleInAnimation);
        set.start();
        if (listener != null)
            set.setAnimationListener(listener);
        view.startAnimation(set);
    }
}
