/*
 * ProgressBar whose primary and secondary progress glide to new values over one second instead of
 * jumping. When its flag is on, each overridden setter starts a ValueAnimator from the current
 * value to the target. The update listeners push every frame through private super calls reached
 * via the static helpers, so frames never re-enter the animated setters. cancelAnimations and
 * onDetachedFromWindow stop both animators, and the two flags switch either kind back to immediate
 * updates.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.ValueAnimator;
import com.obterio.app.R;

public class AnimateProgressBar extends ProgressBar {

  /**
   * One interpolator is shared by every instance; it only maps time to an eased fraction and keeps
   * no per-view state.
   */
  private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

  /**
   * Created on the first animated call and reused afterwards with new start and end values.
   */
  private ValueAnimator progressAnimator;
  private ValueAnimator secondaryProgressAnimator;
  private boolean shouldAnimateProgress = true;
  private boolean shouldAnimateSecondaryProgress = true;

  // Used by the animation listeners to reach the non-animated base implementations
  static int getBaseProgress(AnimateProgressBar bar) {
    return bar.callSuperGetProgress();
  }

  static void setBaseProgress(AnimateProgressBar bar, int progress) {
    bar.callSuperSetProgress(progress);
  }

  static void setBaseSecondaryProgress(AnimateProgressBar bar, int progress) {
    bar.callSuperSetSecondaryProgress(progress);
  }

  public AnimateProgressBar(Context context) {
    this(context, null);
  }

  public AnimateProgressBar(Context context, AttributeSet attrs) {
    // Without an explicit style, the hqAnimateProgressBarStyle theme attribute supplies the
    // defaults.
    this(context, attrs, R.attr.hqAnimateProgressBarStyle);
  }

  public AnimateProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setShouldAnimateProgress(boolean shouldAnimateProgress) {
    this.shouldAnimateProgress = shouldAnimateProgress;
  }

  public void setShouldAnimateSecondaryProgress(boolean shouldAnimateSecondaryProgress) {
    this.shouldAnimateSecondaryProgress = shouldAnimateSecondaryProgress;
  }

  public void cancelAnimations() {
    if (progressAnimator != null) {
      // cancel the running animation
      progressAnimator.cancel();
    }
    if (secondaryProgressAnimator != null) {
      secondaryProgressAnimator.cancel();
    }

    // Both bars then jump to 0 through the base setters, which never animate, whatever the flags
    // say.
    super.setProgress(0);
    super.setSecondaryProgress(0);
  }

  @Override
  public synchronized void setProgress(int progress) {
    if (!shouldAnimateProgress) {
      super.setProgress(progress);
    } else {

      // Cancelling leaves the bar at the value it had reached, and the next animation starts
      // there: a bar animating from 40 to 100 and stopped at 70 by setProgress(20) then runs from
      // 70 to 20.
      if (progressAnimator != null) {
        progressAnimator.cancel();
      }

      if (progressAnimator == null) {
        // int animator from the current value, with interpolator, duration and update listener
        progressAnimator = ValueAnimator.ofInt(new int[]{getProgress(), progress});
        progressAnimator.setInterpolator(interpolator);
        // Every change takes 1000 ms however large it is, so a step of 5 moves slowly and a step
        // of 100 moves fast.
        progressAnimator.setDuration(1000L);
        progressAnimator.addUpdateListener(new ProgressAnimationListener(this));
      } else {
        // getProgress is not overridden, so it returns the partly animated value now on screen.
        progressAnimator.setIntValues(new int[]{getProgress(), progress});
      }
      // start
      progressAnimator.start();

    }
  }

  @Override
  public synchronized void setSecondaryProgress(int progress) {
    // Same steps as setProgress, applied to the secondary bar with its own animator and flag.
    if (!shouldAnimateSecondaryProgress) {
      super.setSecondaryProgress(progress);
    } else {

      if (secondaryProgressAnimator != null) {
        secondaryProgressAnimator.cancel();
      }

      if (secondaryProgressAnimator == null) {
        secondaryProgressAnimator = ValueAnimator.ofInt(new int[]{getSecondaryProgress(), progress});
        secondaryProgressAnimator.setInterpolator(interpolator);
        secondaryProgressAnimator.setDuration(1000L);
        secondaryProgressAnimator.addUpdateListener(new SecondaryProgressAnimationListener(this));
      } else {
        secondaryProgressAnimator.setIntValues(new int[]{getSecondaryProgress(), progress});
      }
      secondaryProgressAnimator.start();

    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    /**
     * Cancels running animations.
     */
    if (progressAnimator != null) {
      // After cancel the animators send no more updates to the detached view; the bars keep the
      // values reached so far.
      progressAnimator.cancel();
    }
    if (secondaryProgressAnimator != null) {
      secondaryProgressAnimator.cancel();
    }
  }

  private int callSuperGetProgress() {
    return super.getProgress();
  }

  private void callSuperSetProgress(int progress) {
    super.setProgress(progress);
  }

  private void callSuperSetSecondaryProgress(int progress) {
    super.setSecondaryProgress(progress);
  }

  /**
   * Writes each animated value through the non-animated base setter.
   */
  static class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final AnimateProgressBar bar;

    ProgressAnimationListener(AnimateProgressBar bar) {
      this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // Calling the overridden setProgress here would cancel and restart the animation on every
      // frame; the base setter only stores the value.
      setBaseProgress(bar, (Integer) animation.getAnimatedValue());
    }
  }

  static class SecondaryProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final AnimateProgressBar bar;

    SecondaryProgressAnimationListener(AnimateProgressBar bar) {
      this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // Goes through the base secondary setter for the same reason as the primary listener.
      setBaseSecondaryProgress(bar, (Integer) animation.getAnimatedValue());
    }
  }

}
