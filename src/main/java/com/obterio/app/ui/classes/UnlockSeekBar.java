/*
 * Wraps a SnapAnimateSeekBar in a slide-to-unlock control with a progress fill, a label on the
 * thumb, a slide hint and a pulsing status text in the centre. Snaps and slide progress come up
 * from the seek bar through UnlockSnapListener and reach the caller's UnlockListener as onUnlocked
 * and as a fraction from 0 to 1. The fill is a ClipDrawable whose level animateProgress sets. The
 * fill, the slider fade, the hint fade and the centre text fade each keep their own ValueAnimator,
 * which is cancelled before the next one starts. The state setters only change labels, alpha and
 * enabled state, and reset puts everything back to the hidden starting state.
 */
package com.obterio.app.ui.classes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obterio.app.AppLog;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;

public class UnlockSeekBar extends FrameLayout {

    private final String TAG = "UnlockSeekBar";

    SnapAnimateSeekBar slider;
    private View progressTrack, progressActiveView;
    TextView centerText, slideText, thumbText;
    private ValueAnimator progressAnimator, centerTextAnimator, slideTextAnimator, enableAnimator;

    /**
     * The last value given to animateProgress, on the 0 to getProgressMax scale; it is stored here
     * but not read back within this class.
     */
    private int progress;

    private Animation pulseAnimation;
    private Interpolator interpolator;
    /**
     * Set by onSnapped and by unlock; nothing in this class sets it back to false.
     */
    boolean unlocked;

    UnlockListener listener;

    public UnlockSeekBar(Context context) {
        // Passes null attributes on to the two-argument constructor, so initViews runs only once
        // on this path too.
        this(context, null);
    }

    public UnlockSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UnlockSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.unlock_seek_bar, this);

        slider = (SnapAnimateSeekBar) findViewById(R.id.unlock_seek_bar_seek_bar);
        progressTrack = findViewById(R.id.unlock_seek_bar_progress);
        progressActiveView = findViewById(R.id.unlock_seek_bar_progress_active);
        centerText = (TextView) findViewById(R.id.unlock_seek_bar_center_text);
        thumbText = (TextView) findViewById(R.id.unlock_seek_bar_thumb_text);
        slideText = (TextView) findViewById(R.id.unlock_seek_bar_slide_text);

        ErrorReporter.assertNotNull(slider);
        ErrorReporter.assertNotNull(progressTrack);
        ErrorReporter.assertNotNull(progressActiveView);
        ErrorReporter.assertNotNull(centerText);
        ErrorReporter.assertNotNull(thumbText);
        ErrorReporter.assertNotNull(slideText);

        // The control starts with the slider, its thumb label and the slide hint at alpha 0 and
        // the slider disabled, set without animation.
        setSliderEnabledAnimated(false, false);
        setSlideTextVisibleAnimated(false, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The thumb offset is applied only on Lollipop and later and is taken from the
            // vertical margin dimension.
            slider.setThumbOffset((int) getResources().getDimension(R.dimen.activity_vertical_margin));
        }

        slider.setListener(new UnlockSnapListener(this));
        interpolator = new AccelerateDecelerateInterpolator();
        progress = 0;
    }

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    public void setProgress(int p) {
        animateProgress(p, true);
    }

    /**
     * Steps: the new progress is stored, the fill's current level becomes the start value, and any
     * running fill animation is cancelled. Because the start is the current level, an interrupted
     * fill carries on from where it stopped. Example: from level 0, setProgress(50) animates to
     * 5000 over 5000 ms with accelerate-decelerate easing.
     */
    public synchronized void animateProgress(int p, boolean animate) {
        progress = p;
        ClipDrawable background = (ClipDrawable) progressActiveView.getBackground();
        int l1 = background.getLevel();
        int l2 = toLevel(p);
        AppLog.log(TAG, "setProgress: " + p + " " + l2 + " " + l1);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (animate) {
            // The animator is built once and afterwards reused with new start and end values. Its
            // update listener keeps writing to the ClipDrawable that was read on the first call.
            if (progressAnimator == null) {
                progressAnimator = ValueAnimator.ofInt(l1, l2);
                progressAnimator.setDuration(5000);
                progressAnimator.setInterpolator(interpolator);
                progressAnimator.addUpdateListener(new UnlockProgressUpdateListener(this, background));
            } else {
                progressAnimator.setIntValues(l1, l2);
            }
            progressAnimator.start();
        } else {
            background.setLevel(toLevel(p));
        }
    }

    /**
     * Example: progress 37 with a maximum of 100 gives 37 × 10000 / 100 = 3700, and 100 gives a
     * full 10000.
     */
    private int toLevel(int progress) {
        // ClipDrawable levels run from 0 to 10000
        return (int) (progress * 10000.0f / getProgressMax());
    }

    public int getProgressMax() {
        // XXX currently using default SeekBar progress max
        return 100;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Propagate focusable to relevant subviews
        super.setFocusable(focusable);
        slider.setFocusable(focusable);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Propagate clickable to relevant subviews
        super.setClickable(clickable);
        slider.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Propagate enabled to relevant subviews
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
    }

    public void setSliderEnabled(boolean enabled) {
        setSliderEnabledAnimated(enabled, true);
    }

    public void setSliderEnabledAnimated(boolean enabled, boolean animate) {
        if (enableAnimator != null) {
            enableAnimator.cancel();
        }
        // The enabled state changes at once and only the alpha is animated, so a slider that is
        // fading out can no longer be dragged.
        slider.setEnabled(enabled);
        if (animate) {
            // The fade starts from the slider's current alpha, so reversing halfway through
            // continues from the alpha already reached; EnableAlphaListener applies each value to
            // the thumb label as well.
            enableAnimator = ValueAnimator.ofFloat(
                    com.nineoldandroids.view.ViewHelper.getAlpha(slider), enabled ? 1f : 0f);
            enableAnimator.setDuration(200);
            enableAnimator.setInterpolator(interpolator);
            enableAnimator.addUpdateListener(new EnableAlphaListener(this));
            enableAnimator.start();
        } else {
            slider.setAlpha(enabled ? 1f : 0f);
            thumbText.setAlpha(enabled ? 1f : 0f);
        }
    }

    public void unlock() {
        // Puts the thumb back at 0 without the snap animation, before the flag is set.
        slider.animateProgress(0, false);
        unlocked = true;
    }

    public void setPayState(boolean enable) {
        setPayStateAnimated(enable, true);
    }

    public void setPayStateAnimated(boolean enable, boolean animate) {
        // The label is changed only when enabling, so when disabling, the previous label stays
        // visible while the slider fades out.
        if (enable) {
            thumbText.setText(getContext().getString(R.string.btn_pay));
        }
        setSliderEnabledAnimated(enable, animate);
    }

    public void setTryAgainState(boolean enable) {
        setTryAgainStateAnimated(enable, true);
    }

    public void setTryAgainStateAnimated(boolean enable, boolean animate) {
        if (enable) {
            thumbText.setText(getContext().getString(R.string.btn_try_again));
        }
        setSliderEnabledAnimated(enable, animate);
    }

    public void setConfirmState(boolean enable) {
        setConfirmStateAnimated(enable, true);
    }

    public void setConfirmStateAnimated(boolean enable, boolean animate) {
        if (enable) {
            thumbText.setText(getContext().getString(R.string.label_dateselection_confirm));
        }
        setSliderEnabledAnimated(enable, animate);
    }

    public void setSlideTextVisible(boolean visible) {
        setSlideTextVisibleAnimated(visible, true);
    }

    public void setSlideTextVisibleAnimated(boolean visible, boolean animate) {
        if (slideTextAnimator != null) {
            slideTextAnimator.cancel();
        }
        float alpha = visible ? 1f : 0f;
        if (animate) {
            float currentAlpha = com.nineoldandroids.view.ViewHelper.getAlpha(slideText);
            // No animator is started when the hint is already at the target alpha; the field then
            // still holds the previous, already cancelled animator.
            if (currentAlpha != alpha) {
                slideTextAnimator = ValueAnimator.ofFloat(currentAlpha, alpha);
                slideTextAnimator.setDuration(200);
                slideTextAnimator.setInterpolator(interpolator);
                slideTextAnimator.addUpdateListener(new SlideTextAlphaListener(this));
                slideTextAnimator.start();
            }
        } else {
            slideText.setAlpha(alpha);
        }
    }

    /**
     * Enabling sets the centre text, starts its pulse and fades it in; disabling stops the pulse
     * and fades it out but keeps the last text.
     */
    public void setValidating(boolean enable) {
        if (enable) {
            centerText.setText(R.string.booking_validation_progress);
            startPulse(centerText);
        } else {
            stopPulse();
        }
        setCenterTextVisible(enable, true);
    }

    public void setBookingInProgress(boolean enable) {
        if (enable) {
            centerText.setText(R.string.label_booking_in_progress);
            startPulse(centerText);
        } else {
            stopPulse();
        }
        setCenterTextVisible(enable, true);
    }

    public void setPreparingBooking(boolean enable) {
        if (enable) {
            centerText.setText(R.string.label_preparing_the_booking);
            startPulse(centerText);
        } else {
            stopPulse();
        }
        setCenterTextVisible(enable, true);
    }

    private void startPulse(View view) {
        // Any earlier pulse is cancelled first, so switching between status messages never stacks
        // two pulses.
        stopPulse();
        // The alpha runs from 0.2 to 1 in 250 ms and then back in reverse without end, so one full
        // pulse takes 500 ms until stopPulse cancels it.
        pulseAnimation = new AlphaAnimation(0.2f, 1f);
        pulseAnimation.setDuration(250);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulseAnimation);
    }

    private void stopPulse() {
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
    }

    private void setCenterTextVisible(boolean visible, boolean animate) {
        if (centerTextAnimator != null) {
            centerTextAnimator.cancel();
        }
        float alpha = visible ? 1f : 0f;
        if (animate) {
            float currentAlpha = com.nineoldandroids.view.ViewHelper.getAlpha(centerText);
            if (currentAlpha != alpha) {
                centerTextAnimator = ValueAnimator.ofFloat(currentAlpha, alpha);
                centerTextAnimator.setDuration(200);
                centerTextAnimator.setInterpolator(interpolator);
                centerTextAnimator.addUpdateListener(new CenterTextAlphaListener(this));
                centerTextAnimator.start();
            }
        } else {
            centerText.setAlpha(alpha);
        }
    }

    /**
     * The thumb goes back to 0 and the fill to level 0 at once, then the slider, pulse, centre
     * text and hint are hidden without animation; unlock leaves the unlocked flag set to true.
     */
    public void reset() {
        unlock();
        animateProgress(0, false);
        setSliderEnabledAnimated(false, false);
        stopPulse();
        setCenterTextVisible(false, false);
        setSlideTextVisibleAnimated(false, false);
    }

    public interface UnlockListener {

        void onUnlocked();

        void onSlide(float progress);

    }

    /**
     * Reports the slide as a fraction of the track, and the unlock when the thumb snaps at the
     * end.
     */
    static class UnlockSnapListener implements SnapAnimateSeekBar.SnapListener {
        private final UnlockSeekBar bar;

        UnlockSnapListener(UnlockSeekBar bar) {
            this.bar = bar;
        }

        @Override
        public void onSnapped() {
            // The flag is set before the listener is called, so the listener already sees the
            // control as unlocked.
            bar.unlocked = true;
            if (bar.listener != null) {
                bar.listener.onUnlocked();
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            if (bar.listener != null) {
                // Example: progress 45 with the maximum of 100 is reported as 0.45, and the snap
                // position 100 as 1.0.
                bar.listener.onSlide(progress / (float) bar.getProgressMax());
            }
        }
    }

    static class UnlockProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final UnlockSeekBar bar;
        private final ClipDrawable background;

        UnlockProgressUpdateListener(UnlockSeekBar bar, ClipDrawable background) {
            this.bar = bar;
            this.background = background;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated values are levels between 0 and 10000, as produced by toLevel, so they
            // can be applied to the ClipDrawable directly.
            background.setLevel((Integer) animation.getAnimatedValue());
        }
    }

    static class EnableAlphaListener implements ValueAnimator.AnimatorUpdateListener {
        private final UnlockSeekBar bar;

        EnableAlphaListener(UnlockSeekBar bar) {
            this.bar = bar;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The same value is applied to the slider and to its thumb label, so both fade in and
            // out together.
            bar.slider.setAlpha((Float) animation.getAnimatedValue());
            bar.thumbText.setAlpha((Float) animation.getAnimatedValue());
        }
    }

    static class SlideTextAlphaListener implements ValueAnimator.AnimatorUpdateListener {
        private final UnlockSeekBar bar;

        SlideTextAlphaListener(UnlockSeekBar bar) {
            this.bar = bar;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            bar.slideText.setAlpha((Float) animation.getAnimatedValue());
        }
    }

    static class CenterTextAlphaListener implements ValueAnimator.AnimatorUpdateListener {
        private final UnlockSeekBar bar;

        CenterTextAlphaListener(UnlockSeekBar bar) {
            this.bar = bar;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            bar.centerText.setAlpha((Float) animation.getAnimatedValue());
        }
    }
}
