/*
 * Extends HqIconTextView and overrides loadIcon to supply the right chevron drawable, cast to
 * BitmapDrawable, so that resource must be a bitmap or the cast throws.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.obterio.app.R;

public class HqChevronTextView extends HqIconTextView {
    public HqChevronTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HqChevronTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BitmapDrawable loadIcon() {
        return (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_right_chevron);
    }
}
