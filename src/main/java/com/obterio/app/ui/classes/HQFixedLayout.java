/*
 * Adds no behaviour to AbsoluteLayout; its constructors pass straight through. The deprecation
 * warning is suppressed for the whole class, and children need AbsoluteLayout.LayoutParams to be
 * placed by x and y.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * Places each child at the x and y of its LayoutParams (those of AbsoluteLayout), as the coach
 * mark overlay positions its pointer, arrow and text.
 */
@SuppressWarnings("deprecation")
public class HQFixedLayout extends AbsoluteLayout {

    public HQFixedLayout(Context context) {
        super(context);
    }

    public HQFixedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQFixedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
