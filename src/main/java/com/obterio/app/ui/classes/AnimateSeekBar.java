/*
 * SeekBar whose setProgress eases to the new value in 100 ms and which starts a drag only when the
 * press lands on its thumb. animateProgress cancels any running animation, then either animates
 * from the current progress through a reused ValueAnimator or sets the value at once. The
 * animator's listener writes through the base setter. onTouchEvent uses the drawable remembered by
 * setThumb to reject presses that land off the thumb.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.SeekBar;

import com.nineoldandroids.animation.ValueAnimator;

public class AnimateSeekBar extends SeekBar {

  private final String tag = "AnimateSeekBar";

  private Interpolator interpolator;
  private ValueAnimator progressAnimator;
  private Drawable thumbDrawable;

  // Used by the animation listener to reach the non-animated base implementation
  static void setBaseProgress(AnimateSeekBar bar, int progress) {
    bar.callSuperSetProgress(progress);
  }

  public AnimateSeekBar(Context context) {
    super(context);
    initInterpolator();
  }

  public AnimateSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initInterpolator();
  }

  public AnimateSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initInterpolator();
  }

  private void initInterpolator() {
    this.interpolator = new AccelerateDecelerateInterpolator();
  }

  @Override
  public synchronized void setProgress(int progress) {
    // Plain setProgress calls always animate; animateProgress(value, false) jumps instead.
    animateProgress(progress, true);
  }

  public synchronized void animateProgress(int progress, boolean animate) {

    // Cancelling first also keeps a running animation from overwriting a value that is then set
    // without animation.
    if (progressAnimator != null) {
      // cancel the running animation
      progressAnimator.cancel();
    }

    if (animate) {
      if (progressAnimator == null) {
        // int animator from the current value, with interpolator, duration and update listener
        progressAnimator = ValueAnimator.ofInt(new int[]{getProgress(), progress});
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.setDuration(100L);
        progressAnimator.addUpdateListener(new SeekBarAnimationListener(this));
      } else {
        progressAnimator.setIntValues(new int[]{getProgress(), progress});
      }

      // start
      progressAnimator.start();

    } else {
      super.setProgress(progress);
    }
  }

  @Override
  public void setThumb(Drawable thumbDrawable) {
    super.setThumb(thumbDrawable);
    // Kept for onTouchEvent, which reads its bounds on every press, so a thumb must have been set
    // before the first touch.
    this.thumbDrawable = thumbDrawable;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // a touch may only start on the thumb
    if (event.getAction() != MotionEvent.ACTION_DOWN
            || (event.getX() >= thumbDrawable.getBounds().left && event.getX() <= thumbDrawable.getBounds().right && event.getY() <= thumbDrawable.getBounds().bottom
            && event.getY() >= thumbDrawable.getBounds().top)) {
      // Every event other than DOWN passes, and so does a DOWN inside the thumb bounds, edges
      // included: with bounds 100 to 140, a press at x 120 starts a drag and one at x 300 does
      // not.
      return super.onTouchEvent(event);
    }

    // Returning false for a rejected DOWN means the rest of that gesture is not delivered here, so
    // tapping the track does not move the thumb.
    return false;
  }

  private void callSuperSetProgress(int progress) {
    super.setProgress(progress);
  }

  /**
   * Writes each animated value through the non-animated base setter.
   */
  static class SeekBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final AnimateSeekBar bar;

    SeekBarAnimationListener(AnimateSeekBar bar) {
      this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // The base setter stores the frame's value without cancelling and restarting the animation.
      setBaseProgress(bar, (Integer) animation.getAnimatedValue());
    }
  }

}
