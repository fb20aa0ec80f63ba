/*
 * Loads an icon drawable and a label from styled attributes, inflates them into a vertical layout
 * and colours both through updateColors. setChecked, toggle and isChecked all go through one
 * boolean, and the colours are repainted only when that value actually changes. Click handling is
 * meant to go through setInternalOnClickListener, because the public setOnClickListener is
 * overridden to fail a debug assertion instead of registering anything.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.common.DrawableLoader;
import com.obterio.app.util.GeneralUtils;

/**
 * A clickable, checkable view showing an icon and a label, both tinted according to the checked state.
 */
public class HqFilterOptionView extends LinearLayout implements Checkable {

    private ImageView iconView;
    private TextView labelView;

    /**
     * Starts false, so the first updateColors call in init paints the unchecked colour.
     */
    private boolean checked;

    public HqFilterOptionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HqFilterOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HqFilterOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // When no default style attribute is given, HqFilterOptionView is the default style
        // resource; index 0 holds the icon resource and index 1 the label text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HqFilterOptionView, defStyle, R.style.HqFilterOptionView);

        // Without an icon attribute the resource id is 0, and the assertion further down then
        // checks that loading still produced a drawable.
        int drawable = array.getResourceId(0, 0);
        Drawable loadedDrawable = DrawableLoader.loadDrawable(getResources(), drawable, getContext().getTheme());
        CharSequence labelText = array.getText(1);

        // The values are read before recycling because the TypedArray must not be used afterwards.
        array.recycle();

        DebugAssert.assertNotNull(loadedDrawable);

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.hq_selector);

        inflate(context, R.layout.component_hq_filter_option_view, this);
        iconView = (ImageView) findViewById(R.id.component_hq_filter_option_view_icon_img);
        labelView = (TextView) findViewById(R.id.component_hq_filter_option_view_text_txt);
        DebugAssert.assertNotNull(iconView);
        DebugAssert.assertNotNull(labelView);

        GeneralUtils.applyFontTextView(labelView);

        iconView.setImageDrawable(loadedDrawable);
        updateColors();

        labelView.setText(labelText);
        // The one-argument setTextSize uses scaled pixels, so the label is 10 sp whatever the
        // style says.
        labelView.setTextSize(10.0F);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // It only fails a debug assertion and does not call super, so a listener passed here is
        // never registered.
        DebugAssert.fail();
    }

    public void setInternalOnClickListener(View.OnClickListener l) {
        // Calls the framework setter directly and skips the blocking override above.
        super.setOnClickListener(l);
    }

    private void updateColors() {
        int color;
        if (isChecked()) {
            // The same colour goes to the icon, through a colour filter, and to the label:
            // palette_blue1 when checked, text_tertiary otherwise.
            color = ContextCompat.getColor(getContext(), R.color.palette_blue1);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.text_tertiary);
        }

        iconView.setColorFilter(color);
        labelView.setTextColor(color);
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeating the current value is a no-op, so toggling is the only way two calls in a row
        // can change the colours.
        if (this.checked != checked) {
            this.checked = checked;
            updateColors();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}
