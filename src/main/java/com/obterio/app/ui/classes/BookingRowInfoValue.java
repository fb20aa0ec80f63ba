/*
 * Horizontal row showing a label and a value, inflated from its own layout, with an optional icon
 * created lazily from a ViewStub. The label, the value and the initial icon visibility come from
 * XML styled attributes at construction, and setters change them later. The icon exists only after
 * ensureIcon has inflated the stub, so every icon operation goes through that method. The value
 * can also be restyled bold and optionally underlined.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;

public class BookingRowInfoValue extends LinearLayout {

    private TextView labelText;
    private TextView valueText;
    private ImageView iconView;
    /**
     * Placeholder for the icon; iconView stays null until the stub is inflated, which can happen
     * only once.
     */
    private ViewStub iconStub;

    public BookingRowInfoValue(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public BookingRowInfoValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public BookingRowInfoValue(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Every constructor ends here; inflate attaches the layout to this view, so the returned root
     * is this row itself.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(HORIZONTAL);
        final View root = inflate(context, R.layout.component_booking_row_info_value, this);
        labelText = (TextView) root.findViewById(R.id.component_booking_row_info_value_info_txt);
        valueText = (TextView) root.findViewById(R.id.component_booking_row_info_value_value_txt);
        iconStub = (ViewStub) root.findViewById(R.id.component_booking_row_info_value_image_viewstub);
        DebugAssert.assertNotNull(labelText);
        DebugAssert.assertNotNull(valueText);
        DebugAssert.assertNotNull(iconStub);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.BookingRowInfoValue, defStyle, 0);
        // Attributes are read by styleable index: 0 is the label, 1 the value and 2 the icon flag.
        // An absent string gives null text, and an absent flag gives false.
        final String label = a.getString(0);
        final String value = a.getString(1);
        final boolean hasIcon = a.getBoolean(2, false);
        // The values are copied into locals before the TypedArray is recycled, as recycled arrays
        // must not be read.
        a.recycle();

        labelText.setText(label);
        valueText.setText(value);

        GeneralUtils.applyFontTextView(labelText);
        GeneralUtils.applyFontTextView(valueText);

        setIconVisible(hasIcon);
    }

    public void setIconVisible(boolean visibility) {
        // Hiding an icon that was never inflated does nothing, so the stub is not inflated just to
        // be set GONE. Showing the icon, or hiding one that already exists, inflates it on demand.
        if (iconView == null && !visibility) {
            return;
        }
        ensureIcon();
        iconView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setIcon(int resId) {
        // Setting an image inflates the stub if needed; this method does not change the icon's
        // visibility.
        ensureIcon();
        iconView.setImageResource(resId);
    }

    private void ensureIcon() {
        // ViewStub.inflate works only once, because the stub removes itself from its parent. The
        // null check keeps later calls on the existing ImageView.
        if (iconView == null) {
            iconView = (ImageView) iconStub.inflate();
        }
    }

    public void setLabelText(CharSequence text) {
        labelText.setText(text);
    }

    public void setLabelText(int resId) {
        labelText.setText(resId);
    }

    public void setValueText(CharSequence text) {
        valueText.setText(text);
    }

    public void setValueText(int resId) {
        valueText.setText(resId);
    }

    public CharSequence getValueText() {
        return valueText.getText();
    }

    public TextView getValueTextView() {
        return valueText;
    }

    /**
     * Makes only the value text bold through the shared font helper; the label's styling is left
     * as it was.
     */
    public void applyValueStyle() {
        GeneralUtils.applyBoldFontTextView(valueText);
    }

    /**
     * As applyValueStyle(); a value that can be tapped is also underlined, like a link.
     */
    public void applyValueStyle(boolean tappable) {
        applyValueStyle();
        if (tappable) {
            // OR sets just the underline bit and keeps every other paint flag already set on the
            // text.
            valueText.setPaintFlags(valueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            // AND with the complement clears just the underline bit, so calling with false also
            // undoes an earlier call with true.
            valueText.setPaintFlags(valueText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
