/*
 * A compat text view that reads a font selector, underline, strike-through and all-caps flags from
 * the HqTextView styleable, falling back to the theme's hqTextViewStyle. It also offers helpers
 * that parse HTML into styled text and that set or clear strike-through through the paint flags.
 * HqSquareTextView inherits all of this.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obterio.app.R;
import android.support.v7.text.AllCapsTransformationMethod;
import com.obterio.app.ui.common.UiHelper;

public class HqTextView extends AppCompatTextView {

    public HqTextView(Context context) {
        super(context);
        applyAttributes(context, null, R.attr.hqTextViewStyle);
    }

    public HqTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    public HqTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.hqTextViewStyle);
        applyAttributes(context, attrs, R.attr.hqTextViewStyle);
    }

    protected void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Indices 0 to 3 must match the styleable's order: font, underline, strike-through, all
        // caps. The flags only switch effects on; false leaves the current paint flags as they
        // are.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HqTextView, defStyle, 0);
        int f = a.getInt(0, 1337);
        boolean underline = a.getBoolean(1, false);
        boolean strikeThrough = a.getBoolean(2, false);
        boolean allCaps = a.getBoolean(3, false);
        a.recycle();

        UiHelper.applyFont(this, f);

        if (underline) {
            // OR-ing keeps the paint flags already set, such as anti-aliasing.
            this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (strikeThrough) {
            setStrikeThrough(true);
        }

        if (allCaps) {
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }
    }

    /**
     * Html.fromHtml returns Spanned, so setHtmlText lands in this overload, which stores the text
     * as spannable and keeps the HTML styling spans.
     */
    public void setText(Spanned spanned) {
        this.setText(spanned, TextView.BufferType.SPANNABLE);
    }

    public void setHtmlText(String text) {
        setText(Html.fromHtml(text));
    }

    public void setHtmlText(CharSequence charSequence) {
        // toString drops any spans already present, so only the HTML markup in the text decides
        // the styling.
        setHtmlText(charSequence.toString());
    }

    public void setHtmlText(int resource) {
        setHtmlText(getContext().getText(resource));
    }

    /**
     * Only the strike-through bit changes. For example, flags 0x18 (underline 0x08 plus strike
     * 0x10) become 0x08 when it is cleared, and return to 0x18 when it is set.
     */
    public void setStrikeThrough(boolean bool) {
        if (bool) {
            this.setPaintFlags(this.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            this.setPaintFlags(this.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

}
