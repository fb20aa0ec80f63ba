/*
 * For pages less than one width from the centre, shifts the image against the page by half the
 * page offset: at position 0.5 on a 1000 px page, the image moves -250 px. Pages at -1, at 1 or
 * beyond keep their last shift.
 */
package com.obterio.app.ui.classes.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gives a gallery a parallax swipe: the image with the given id inside each page moves at half
 * the speed of its page.
 */
public class GalleryPageTransformer implements ViewPager.PageTransformer {

    private final int imageViewId;

    public GalleryPageTransformer(int imageViewId) {
        this.imageViewId = imageViewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View image = page.findViewById(imageViewId);
        if (image != null && position > -1 && position < 1) {
            image.setTranslationX(-position * page.getWidth() / 2);
        }
    }
}
