/*
 * Provides a button styled from XML attributes. The two-argument constructor supplies the
 * hqButtonStyle theme attribute, and initStyle reads all-caps, underline, typeface and style
 * indexes from the HqButton styleable, with Widget_HQ_Button as the fallback style. Outside the
 * layout editor, the typeface index goes to UiHelper.applyFont. The style index picks a background
 * drawable and usually a text color, and underline and all-caps are applied last.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import android.support.v7.text.AllCapsTransformationMethod;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;

public class HqButton extends AppCompatButton {
    public HqButton(Context context) {
        // Passes null attributes, so only the theme attribute and the fallback style decide the
        // look.
        this(context, null);
    }

    public HqButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hqButtonStyle);
    }
    
    public HqButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initStyle(context, attrs, defStyle);
    }

    private void initStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HqButton,
                defStyle, R.style.Widget_HQ_Button);

        // Retrieve the values from the TypedArray.

        final boolean allCaps = typedArray.getBoolean(3, false);
        // Values are read by position within R.styleable.HqButton, so these indexes must match
        // that styleable's attribute order.
        final boolean underline = typedArray.getBoolean(2, false);
        // 1337 is the default when an index attribute is unset; for the style it takes the same
        // branch as 2.
        final int hqTypefaceId = typedArray.getInt(1, 1337);
        final int hqStyleId = typedArray.getInt(0, 1337);

        // We're done with the TypedArray, so we should recycle it.
        typedArray.recycle();

        //fonts are not applied in the layout editor preview
        if (!isInEditMode()) {
            UiHelper.applyFont(this, hqTypefaceId);
        }

        // Index 4 hands the button to ViewSizer.apply with no extra argument, 11 sets only a white
        // background and keeps the theme's text color, and an unknown index fires a debug
        // assertion, logs the index and leaves the background from the theme.
        switch (hqStyleId) {
            case 2:
            case 1337:
                setBackgroundResource(R.drawable.btn_transparent);
                setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 1:
                setBackgroundResource(R.drawable.btn_filled);
                setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                break;

            case 6:
                setBackgroundResource(R.drawable.btn_transparent_blue);
                setTextColor(ContextCompat.getColor(getContext(), R.color.palette_blue1));
                break;
            case 7:
                setBackgroundResource(R.drawable.btn_blue_border_ellipse);
                setTextColor(ContextCompat.getColor(getContext(), R.color.palette_blue1));
                break;

            case 3:
                setBackgroundResource(R.drawable.btn_filled_blue_round_corner);
                setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 9:
                setBackgroundResource(R.drawable.btn_filled_green);
                setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 8:
                setBackgroundResource(R.drawable.btn_filled_green_round_corner);
                setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 5:
                setBackgroundResource(R.drawable.btn_filled_blue_square);
                setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 10:
                setBackgroundResource(R.drawable.btn_google_plus);
                setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;

            case 4:
                ViewSizer.apply(this, null);
                break;
            case 11:
                setBackgroundResource(R.drawable.btn_filled_white);
                break;

            default:
                DebugAssert.fail();
                AppLog.logError("HqButton", "cannot find style index: " + Integer.toString(hqStyleId));
                //no need to set background
                break;
        }

        // OR adds the underline without clearing any paint flags already set.
        if (underline) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (allCaps) {
            // As a transformation method, this changes only the displayed text; getText still
            // returns the original casing.
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }
    }
}
