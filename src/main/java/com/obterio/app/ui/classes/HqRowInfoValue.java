/*
 * A vertical row with a label, a value, an icon, a divider, an arrow image and a padded container,
 * built by inflating a layout in init. init reads the HqRowInfoValue styleable by index and
 * applies each value through the same public setters callers use. The info-icon setters reuse the
 * arrow image view, so they replace the arrow and make it visible. Text sizes from attributes are
 * pixel dimensions and are applied with the pixel unit.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.GeneralUtils;

public class HqRowInfoValue extends LinearLayout {

    private TextView labelView;
    private TextView valueView;
    private ImageView iconView;
    private View dividerView;
    private ImageView arrowView;
    private View containerView;

    public HqRowInfoValue(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HqRowInfoValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HqRowInfoValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.hq_selector);

        // inflate attaches the layout to this row, so root is the row itself and the lookups below
        // search its children.
        View root = inflate(getContext(), R.layout.component_row_info_value, this);

        labelView = (TextView) root.findViewById(R.id.layout_row_info_value_title);
        // The label gets the bold font and the value the regular one.
        GeneralUtils.applyBoldFontTextView(labelView);

        valueView = (TextView) root.findViewById(R.id.layout_row_info_value_value);
        GeneralUtils.applyFontTextView(valueView);

        iconView = (ImageView) root.findViewById(R.id.layout_row_info_value_icon);

        dividerView = root.findViewById(R.id.layout_row_info_divider);
        arrowView = (ImageView) root.findViewById(R.id.layout_row_info_value_arrow);
        containerView = root.findViewById(R.id.layout_row_info_value_container);

        DebugAssert.assertNotNull(labelView);
        DebugAssert.assertNotNull(valueView);

        DebugAssert.assertNotNull(iconView);
        DebugAssert.assertNotNull(dividerView);
        DebugAssert.assertNotNull(arrowView);
        DebugAssert.assertNotNull(containerView);

        // defStyle goes in as the default style attribute, with no fallback style resource (0).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HqRowInfoValue, defStyle, 0);

        String labelText = array.getString(0);
        // Index 1 is the initial text of the value view.
        String hintText = array.getString(1);
        // The defaults are divider, arrow, label and value shown, with all-caps and strikethrough
        // off.
        boolean dividerVisible = array.getBoolean(2, true);
        boolean arrowVisible = array.getBoolean(4, true);
        boolean labelVisible = array.getBoolean(13, true);
        boolean valueVisible = array.getBoolean(14, true);
        boolean labelAllCaps = array.getBoolean(17, false);
        boolean valueAllCaps = array.getBoolean(18, false);
        boolean strikethroughValue = array.getBoolean(23, false);

        // This is null when the attribute is absent, and it is passed to setInfoIcon anyway.
        Drawable infoIcon = array.getDrawable(5);

        int defaultPadding = (int) array.getDimension(6, 0);
        // Left and right fall back to the shared padding at index 6, itself 0 if absent, while top
        // and bottom fall back to activity_vertical_margin_divided; with only index 6 set to 16
        // px, the sides get 16 px and top and bottom get that dimension.
        int paddingLeft = (int) array.getDimension(7, defaultPadding);
        // getDimension returns a float, and the cast truncates it, e.g. 12.75 px becomes 12.
        int paddingTop = (int) array.getDimension(8, getResources().getDimension(R.dimen.activity_vertical_margin_divided));
        int paddingRight = (int) array.getDimension(9, defaultPadding);
        int paddingBottom = (int) array.getDimension(10, getResources().getDimension(R.dimen.activity_vertical_margin_divided));

        int labelColor = array.getColor(12, ContextCompat.getColor(getContext(), R.color.text_normal));
        int valueColor = array.getColor(11, ContextCompat.getColor(getContext(), R.color.text_normal));

        float defaultTextSize = array.getDimension(19, context.getResources().getDimension(R.dimen.text_row_label_text_size));
        // The fallback chain is a label- or value-specific size, then the shared size at index 19,
        // then text_row_label_text_size; all are pixels, hence COMPLEX_UNIT_PX below.
        float defaultLabelTextSize = array.getDimension(20, defaultTextSize);
        float defaultValueTextSize = array.getDimension(21, defaultTextSize);

        array.recycle();

        setLabel(labelText);
        setValue(hintText);
        // setInfoIcon always makes the arrow view visible, even with a null drawable;
        // setArrowVisible below runs later and sets the final visibility, so these two calls must
        // stay in this order.
        setInfoIcon(infoIcon);
        setLabelTextColor(labelColor);
        setValueTextColor(valueColor);
        setLabelTextAllCaps(labelAllCaps);
        setValueTextAllCaps(valueAllCaps);

        setArrowVisible(arrowVisible);
        setDividerVisible(dividerVisible);
        setLabelVisible(labelVisible);
        setValueVisible(valueVisible);

        setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, defaultLabelTextSize);
        setValueTextSize(TypedValue.COMPLEX_UNIT_PX, defaultValueTextSize);

        setContainerPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (strikethroughValue) {
            // OR-ing in the flag strikes through the value and keeps its other paint flags.
            valueView.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public TextView getLabelTextView() {
        return labelView;
    }

    private void setLabelTextAllCaps(boolean allCaps) {
        labelView.setAllCaps(allCaps);
    }

    private void setValueTextAllCaps(boolean allCaps) {
        valueView.setAllCaps(allCaps);
    }

    public void setLabelVisible(boolean visible) {
        labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setValueVisible(boolean visible) {
        // Showing also sets alpha to 1 through ViewSizer, so a value made transparent elsewhere
        // becomes opaque again when shown.
        ViewSizer.setAlpha(valueView, visible ? 1.f : 0.f);
        valueView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContainerPadding(int left, int top, int right, int bottom) {
        ViewSizer.setPadding(containerView, left, top, right, bottom);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setArrowVisible(boolean visible) {
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This overload takes scaled pixels; the two-argument form takes an explicit unit, as init
     * does with pixels.
     */
    public void setLabelTextSize(float size) {
        labelView.setTextSize(size);
    }

    public void setLabelTextSize(int unit, float size) {
        labelView.setTextSize(unit, size);
    }

    public void setValueTextSize(float size) {
        valueView.setTextSize(size);
    }

    public void setValueTextSize(int unit, float size) {
        valueView.setTextSize(unit, size);
    }

    public void setLabel(CharSequence text) {
        labelView.setText(text);
    }

    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabelTypeface(Typeface typeface) {
        labelView.setTypeface(typeface);
    }

    public void setValueTypeface(Typeface typeface) {
        valueView.setTypeface(typeface);
    }

    public void setLabelTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setValue(CharSequence text) {
        valueView.setText(text);
    }

    public void setValue(int resId) {
        valueView.setText(resId);
    }

    public void setValueSingleLine(boolean singleLine) {
        valueView.setSingleLine(singleLine);
    }

    public void setValueMaxLine(int count) {
        valueView.setMaxLines(count);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * The drawable goes into the arrow view and replaces the arrow image; a later
     * setArrowVisible(false) hides it again.
     */
    public void setInfoIcon(Drawable drawable) {
        arrowView.setImageDrawable(drawable);
        arrowView.setVisibility(VISIBLE);
    }

    public void setInfoIcon(int resId) {
        arrowView.setImageResource(resId);
        arrowView.setVisibility(VISIBLE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    private void setValueFontIndex(int fontIndex) {
        // Fonts are applied only outside the layout editor preview.
        if (!valueView.isInEditMode()) {
            UiHelper.applyFont(valueView, fontIndex);
        }
    }

    private void setLabelFontIndex(int fontIndex) {
        if (!labelView.isInEditMode()) {
            UiHelper.applyFont(labelView, fontIndex);
        }
    }

}
