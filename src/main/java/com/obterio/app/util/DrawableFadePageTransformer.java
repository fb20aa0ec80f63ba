/*
 * Fades one layer of a shared LayerDrawable per ViewPager page, so the background follows the
 * swipe. Each page's tag must hold an Integer layer index, and transformPage maps that page's
 * offset to that layer's alpha.
 */
package com.obterio.app.util;

import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

public class DrawableFadePageTransformer implements ViewPager.PageTransformer {

    private LayerDrawable layerDrawable;

    public DrawableFadePageTransformer(LayerDrawable drawable) {
        this.layerDrawable = drawable;
    }

    @Override
    public void transformPage(View page, float position) {
        // The tag must be a non-null Integer, or the cast or unboxing throws.
        int index = (Integer) page.getTag();

        if (position <= -1F || position >= 1F) {
            layerDrawable.getDrawable(index).setAlpha(0);
        } else if (position == 0F) {
            layerDrawable.getDrawable(index).setAlpha(255);
        } else {
            // Alpha falls linearly with distance from the centre, so position -0.4 gives 255 - 102
            // = 153.
            layerDrawable.getDrawable(index).setAlpha((int) (255 - Math.abs(position * 255)));
        }
    }
}
