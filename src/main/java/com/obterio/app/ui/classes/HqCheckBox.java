/*
 * Provides a CheckBox that reads typeface, underline and strike-through from the HqTextView
 * styleable, applies the font outside the layout editor and sets the paint flags. Its helpers turn
 * HTML from a string or string resource into a Spanned and install LinkMovementMethod so links in
 * the label respond to taps.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;

public class HqCheckBox extends CheckBox {

    public HqCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle(context, attrs);
    }

    public HqCheckBox(Context context, AttributeSet attrs) {
        // Defaults to the hqTextViewStyle theme attribute, the same style entry as the text views.
        super(context, attrs, R.attr.hqTextViewStyle);
        initStyle(context, attrs);
    }

    private void initStyle(Context context, AttributeSet attrs) {
        // No default style is passed here, so the defStyle given to the constructor does not feed
        // these values; 1337 is the typeface default when the attribute is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HqTextView);

        final int typefaceIndex = typedArray.getInt(0, 1337);
        final boolean underline = typedArray.getBoolean(1, false);
        final boolean lineThrough = typedArray.getBoolean(2, false);

        // We're done with the TypedArray, so we should recycle it.
        typedArray.recycle();

        //fonts are not applied in the layout editor preview
        if (!isInEditMode()) {
            UiHelper.applyFont(this, typefaceIndex);
        }

        if (underline) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (lineThrough) {
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Overloads setText for Spanned arguments; the SPANNABLE buffer lets the link movement method
     * work on the label's spans.
     */
    public void setText(Spanned html) {
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(html, TextView.BufferType.SPANNABLE);
    }

    public void setHtmlText(String htmlText) {
        final Spanned text = Html.fromHtml(htmlText);
        setText(text);
    }

    public void setHtmlText(int stringId) {
        final String htmlText = getContext().getString(stringId);
        setHtmlText(htmlText);
    }
}
