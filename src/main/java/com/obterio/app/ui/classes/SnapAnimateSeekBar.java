/*
 * Turns a seek bar into a slide-to-confirm control: the thumb has to be dragged all the way to the
 * end to count, and any shorter slide springs back to the start. The constructors fix the maximum
 * at 100 and install a SnapTrackingListener that forwards progress to the SnapListener. On release
 * that listener either reports the snap or runs animateSnap, which drives the progress through
 * three chained animators that call animateProgress on this bar. Outside callers cannot replace
 * the seek bar listener and attach a SnapListener through setListener instead.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ui.classes.animation.ViewValueAnimator;

public class SnapAnimateSeekBar extends AnimateSeekBar {

    private final String TAG = "SnapAnimateSeekBar";

    SnapListener listener;

    boolean tracking;

    public SnapAnimateSeekBar(Context context) {
        super(context);
        initInterpolator();
    }

    public SnapAnimateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInterpolator();
    }

    public SnapAnimateSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInterpolator();
    }

    private void initInterpolator() {
        setMax(100);
        tracking = false;
        // Goes through super because this class's own override refuses every listener.
        super.setOnSeekBarChangeListener(new SnapTrackingListener(this));
    }

    /**
     * Example: released at 60, the progress runs 60 to 0 in 200 ms, bounces 0 to 10 in 100 ms and
     * settles 10 to 0 in 100 ms, so 400 ms in all; playSequentially starts each animator only
     * after the previous one ends.
     */
    final void animateSnap() {
        ProgressUpdateListener knockStart = new ProgressUpdateListener(this);
        ProgressUpdateListener knockBack = new ProgressUpdateListener(this);
        ProgressUpdateListener pullBack = new ProgressUpdateListener(this);
        knockStart.setIntValues(getProgress(), 0);
        knockStart.setDuration(200);
        knockBack.setIntValues(0, 10);
        knockBack.setDuration(100);
        pullBack.setIntValues(10, 0);
        pullBack.setDuration(100);
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(knockStart, knockBack, pullBack);
        as.start();
    }

    public void setListener(SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Reports the call instead of installing the listener, so the snap behaviour installed in
        // the constructors cannot be replaced.
        ErrorReporter.reportUnsupportedCall();
    }

    public interface SnapListener {

        void onSnapped();

        void onProgressChanged(int progress);

    }

    /**
     * Passes the slide on to the snap listener. Released at the end of the track the thumb snaps
     * there and the listener hears it; released anywhere else it knocks back to the start.
     */
    static class SnapTrackingListener implements SeekBar.OnSeekBarChangeListener {

        private final SnapAnimateSeekBar bar;

        SnapTrackingListener(SnapAnimateSeekBar bar) {
            this.bar = bar;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (bar.listener != null) {
                bar.listener.onProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bar.tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            bar.tracking = false;
            // With the maximum of 100, a release at 100 snaps and a release at 99 springs back
            // without the listener hearing anything.
            if (seekBar.getProgress() >= seekBar.getMax()) {
                if (bar.listener != null) {
                    bar.listener.onSnapped();
                }
            } else {
                bar.animateSnap();
            }
        }
    }

    private class ProgressUpdateListener extends ViewValueAnimator {

        public ProgressUpdateListener(View target) {
            super(target);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each animated value is handed to animateProgress of the first target, which is the
            // bar this animator was built with in animateSnap.
            int p = (Integer) animation.getAnimatedValue();
            ((AnimateSeekBar) targets.get(0)).animateProgress(p, false);
        }
    }
}
