/*
 * An AppCompat edit text that reads a font index and an underline flag from the HqTextView
 * styleable, applies the font through UiHelper and, when asked, adds underlining to the paint
 * flags.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;

public class HqEditText extends AppCompatEditText {

    public HqEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.hqTextViewStyle);
        applyStyle(context, attrs);
    }

    public HqEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        // Attributes resolve through R.attr.font as the default style attribute and the app theme
        // as the default style; index 0 holds the font and index 1 the underline flag.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HqTextView, R.attr.font, R.style.ObteRioTheme);

        // 1337 is only the fallback when the attribute is absent, and it is passed on to applyFont
        // unchanged.
        int fontIndex = array.getInt(0, 1337);
        boolean underline = array.getBoolean(1, false);
        array.recycle();

        UiHelper.applyFont(this, fontIndex);

        if (underline) {
            // OR-ing in the flag adds underlining and keeps whatever paint flags are already set.
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

}
