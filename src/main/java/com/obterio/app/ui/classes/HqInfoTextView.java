/*
 * Supplies the ic_alert drawable as the right-side icon for the inherited icon text view.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.obterio.app.R;

public class HqInfoTextView extends HqIconTextView {

    public HqInfoTextView(Context context) {
        super(context);
    }

    public HqInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HqInfoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BitmapDrawable loadIcon() {
        // The cast only succeeds if the resource inflates to a BitmapDrawable; any other drawable
        // type throws ClassCastException during construction.
        return (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_alert);
    }

}
