/*
 * An abstract text view that puts a subclass-supplied bitmap icon in the right compound-drawable
 * slot. The icon is loaded during construction, so a subclass's loadIcon runs before that
 * subclass's own field initializers and must not rely on them. In the layout preview the icon is
 * used at its natural size; at runtime it is scaled to a fixed square with padding before it.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.obterio.app.R;

abstract class HqIconTextView extends HqTextView {

    private BitmapDrawable icon;

    public HqIconTextView(Context context) {
        super(context);
        init();
    }

    public HqIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HqIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        icon = loadIcon();

        // Edit mode is the layout editor preview; there the icon is placed unscaled and without
        // padding.
        if (isInEditMode()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.info_drawable_padding_right));

            // Scale the icon to the fixed right drawable size
            int size = getResources().getDimensionPixelSize(R.dimen.drawableRightSize);
            // getIcon() must return a non-null BitmapDrawable here, since its bitmap is scaled
            // with filtering into a new drawable of drawableRightSize on each side.
            setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(getIcon().getBitmap(), size, size, true)), null);
        }


    }

    protected abstract BitmapDrawable loadIcon();

    protected BitmapDrawable getIcon() {
        return icon;
    }

}
