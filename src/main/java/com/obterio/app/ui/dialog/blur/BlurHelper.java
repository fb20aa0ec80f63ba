/*
 * The owner sets the radius, the down-scale factor, the downscale flag and whether there is a
 * target before onResume. onResume renders the activity's decor view into a reduced bitmap, blurs
 * it and sets it on the target. onDismiss and onDestroy clear both the background and the held
 * bitmap, so the next onResume renders again.
 */
package com.obterio.app.ui.dialog.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.obterio.app.ui.util.BlurUtils;

/**
 * Blurs what the activity shows behind a dialog: on resume it takes a snapshot of the activity's
 * window, scales it down by the down-scale factor, blurs it with the blur radius and shows it as
 * the background of the blur target; dismissing or destroying the dialog removes it.
 */
class BlurHelper {

    private final Activity activity;
    private final FrameLayout target;

    private int blurRadius = 8;
    private float downScaleFactor = 4f;
    private boolean downscaleEnabled;
    private boolean hasBlurTarget;

    private Bitmap blurredBackground;

    BlurHelper(Activity activity, FrameLayout target) {
        this.activity = activity;
        this.target = target;
    }

    void setDownscaleEnabled(boolean downscaleEnabled) {
        this.downscaleEnabled = downscaleEnabled;
    }

    void setHasBlurTarget(boolean hasBlurTarget) {
        this.hasBlurTarget = hasBlurTarget;
    }

    void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    void setDownScaleFactor(float downScaleFactor) {
        this.downScaleFactor = downScaleFactor;
    }

    /**
     * A retained dialog keeps the background it already has; otherwise it is made again.
     */
    void onResume(boolean retainedInstance) {
        // Without a blur target, every step is skipped.
        if (!hasBlurTarget || (retainedInstance && blurredBackground != null)) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        // A 1080 by 1920 window with factor 4 gives 270 by 480. max(1, …) keeps a zero-size window
        // that has not been laid out yet from producing a 0 px bitmap, which createBitmap rejects.
        int width = Math.max(1, (int) (decorView.getWidth() / downScaleFactor));
        int height = Math.max(1, (int) (decorView.getHeight() / downScaleFactor));
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        // Scaling the canvas makes the whole window draw into the small bitmap instead of filling
        // it with only the top-left corner.
        canvas.scale(1f / downScaleFactor, 1f / downScaleFactor);
        decorView.draw(canvas);

        // One blur pass. With downscaling on, BlurUtils halves the bitmap again, from 270 by 480
        // to 135 by 240, and the drawable stretches it over the target.
        blurredBackground = BlurUtils.blur(activity, snapshot, blurRadius, 1, downscaleEnabled);
        target.setBackground(new BitmapDrawable(activity.getResources(), blurredBackground));
    }

    void onDismiss() {
        removeBlur();
    }

    void onDestroy() {
        removeBlur();
    }

    private void removeBlur() {
        if (hasBlurTarget) {
            target.setBackground(null);
        }
        blurredBackground = null;
    }
}
