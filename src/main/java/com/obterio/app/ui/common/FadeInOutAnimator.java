/*
 * Fades registered views in or out one step at a time. Each step starts alpha animations on one or
 * two views from the shared queue, and only one animation per step carries the listener whose end
 * callback runs the next step. Fade-in takes views from the middle of the queue outward, while
 * fade-out takes them from both ends inward. When the queue is empty, the registered views are
 * left fully shown or fully hidden and the callback, if set, is told.
 */
package com.obterio.app.ui.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.obterio.app.AppLog;

import java.util.LinkedList;

public class FadeInOutAnimator implements ViewAnimator {

    /**
     * Length of every fade in milliseconds, read each time an animation is created.
     */
    private int duration = 100;
    /**
     * Registry that hideAll and showAll act on; addView keeps it free of duplicates.
     */
    private LinkedList<View> allViews = new LinkedList<View>();
    /**
     * Views still to animate in the current run; each step removes the views it started, and an
     * empty queue ends the run.
     */
    private LinkedList<View> queuedViews = new LinkedList<View>();
    private ViewAnimator.AnimationsCallback callback;
    private boolean running = false;

    /**
     * Returns true only when the view was newly registered; a view already present is left alone
     * and false is returned.
     */
    public boolean addView(View v) {
        boolean result = false;
        if (!allViews.contains(v)) {
            allViews.add(v);
            result = true;
        }
        return result;
    }

    private void fadeInNext() {
        if (!queuedViews.isEmpty()) {
            View v;
            double totalCount = queuedViews.size();
            // Middle index: with 5 queued views i = 2, so the centre view goes alone; with 4 views
            // i = 2 and the view at index 1 goes with it, so repeated steps spread out from the
            // centre.
            int i = (int) Math.floor(totalCount / 2);
            v = queuedViews.get(i);

            // True only for an odd count, where the single started view must carry the listener or
            // the chain would stop.
            final boolean firstEvenItem = ((totalCount % 2) != 0);
            startFadeIn(v, firstEvenItem);
            // With an even count, only the partner at i - 1 carries the listener, so the next step
            // fires once rather than twice.
            if (totalCount % 2 == 0) {
                View v2 = queuedViews.get(i - 1);
                startFadeIn(v2, true);
                queuedViews.remove(v2);
            }

            queuedViews.remove(v);
        } else {
            AppLog.logMessage("ViewsFadeInOutAnimator", "AnimationsCompleted");
            showAll();

            if (callback != null) {
                callback.onAnimationsFinished();
            }

            running = false;
        }
    }

    /**
     * Shared by every fade-out that is given it, so each animation carrying it advances the chain;
     * this is why each step attaches it to only one view.
     */
    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AppLog.logMessage("ViewsFadeInOutAnimator", "onAnimationEnd");

            fadeOutNext();
        }
    };

    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AppLog.logMessage("ViewsFadeInOutAnimator", "onAnimationEnd");

            fadeInNext();
        }
    };

    private void fadeOutNext() {
        if (!queuedViews.isEmpty()) {
            // The first view carries the listener. With [a, b, c], a and c fade together, then b
            // alone, so views go from the edges inward.
            View v = queuedViews.get(0);
            startFadeOut(v, true);
            queuedViews.remove(v);

            // The last view is taken only if one remains after removing the first, so a single
            // leftover view is not started twice.
            if (!queuedViews.isEmpty()) {
                v = queuedViews.get(queuedViews.size() - 1);
                startFadeOut(v, false);
                queuedViews.remove(v);
            }
        } else {
            // hideAll clears the animations that held alpha at 0 and sets INVISIBLE, so the views
            // stay hidden by visibility alone.
            hideAll();
            AppLog.logMessage("ViewsFadeInOutAnimator", "AnimationsCompleted");

            if (callback != null) {
                callback.onAnimationsFinished();
            }

            running = false;
        }
    }

    /**
     * startAnimation replaces any animation already running on the view; a false flag sets the
     * listener to null explicitly.
     */
    private void startFadeIn(View v, boolean addListener) {
        Animation animation = createFadeInAnimation();
        animation.setAnimationListener(addListener ? fadeInListener : null);
        v.startAnimation(animation);
    }

    private void startFadeOut(View v, boolean addListener) {
        Animation animation = createFadeOutAnimation();
        animation.setAnimationListener(addListener ? fadeOutListener : null);
        v.startAnimation(animation);
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);
        // Fill before and after hold the start alpha until the animation begins and the end alpha
        // after it ends, so views do not flash back to full opacity between steps.
        fadeIn.setFillEnabled(true);
        fadeIn.setFillBefore(true);
        fadeIn.setFillAfter(true);
        return fadeIn;
    }

    private Animation createFadeOutAnimation() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(duration);
        fadeOut.setFillEnabled(true);
        fadeOut.setFillBefore(true);
        fadeOut.setFillAfter(true);
        return fadeOut;
    }

    public void hideAll() {
        for (View v : allViews) {
            v.clearAnimation();
            v.setVisibility(View.INVISIBLE);
        }

        running = false;
    }

    public void showAll() {
        for (View v : allViews) {
            v.clearAnimation();
            v.setVisibility(View.VISIBLE);
        }

        running = false;
    }

}
