package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.e.a.ac;
import com.e.a.c_2;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ui.classes.animation.ViewValueAnimator;

/**
 * Seek bar with progress fixed to 0..100 and an internal change listener; callers observe it
 * through SnapListener.
 */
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
        // UnlockSeekBar.getProgressMax assumes this value of 100.
        setMax(100);
        tracking = false;
        // Goes through super because this class's own setter refuses outside listeners.
        super.setOnSeekBarChangeListener(new SnapTrackingListener(this));
    }

    final void animateSnap() {
        ProgressUpdateListener knockStart = new ProgressUpdateListener(this);
        ProgressUpdateListener knockBack = new ProgressUpdateListener(this);
        ProgressUpdateListener pullBack = new ProgressUpdateListener(this);
        knockStart.a(getProgress(), 0);
        knockStart.c(200);
        knockBack.a(0, 10);
        knockBack.c(100);
        pullBack.a(10, 0);
        pullBack.c(100);
        c_2 as = new c_2();
        as.b(knockStart, knockBack, pullBack);
        as.a();
    }

    public void setListener(SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Outside listeners are reported and dropped, so SnapTrackingListener stays installed; use
        // setListener instead.
        ErrorReporter.reportUnsupportedCall();
    }

    public interface SnapListener {

        void onSnapped();

        void onProgressChanged(int progress);

    }

    private class ProgressUpdateListener extends ViewValueAnimator {

        public ProgressUpdateListener(View target) {
            super(target);
        }

        @Override
        public void a(ac animation) {
            // Applied without animation, so each frame sets the progress directly instead of
            // starting another animation.
            int p = (Integer) animation.m();
            ((AnimateSeekBar) targets.get(0)).animateProgress(p, false);
        }
    }
}
