// Stand-in for AutoFitTextView (com.lb.auto_fit_textview, AndroidDeveloperLB), not served.
package com.lb.auto_fit_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view meant to shrink its text to fit; nothing here is drawn for a person, so it keeps
 * the size it is given.
 */
public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
