/*
 * A checkable row of icon and title built from layout_row_filter and styled from XML attributes.
 * Checking swaps the icon, sets the title fully opaque or dimmed, and gives a grey or transparent
 * background. A click on an unchecked row checks it and reports the row's id to a
 * CheckChangeListener, which HqFilterViewGroup uses to keep a single row checked. Each row also
 * carries a FilterType and a tracking string for the code that reads the chosen filter.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.model.FilterType;
import android.support.v7.text.AllCapsTransformationMethod;

public class HqFilterView extends LinearLayout {

    private HqTextView title;
    private ImageView icon;
    private Drawable uncheckedDrawable;
    private Drawable checkedDrawable;
    private boolean checked;

    private FilterType offerGroupCode;
    private String trackEvent;

    /**
     * Package-private and set by HqFilterViewGroup.addView. It is called only when a click turns
     * this row from unchecked to checked.
     */
    CheckChangeListener checkChangeListener;

    public void setOnCheckChangeListener(
        final CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public static interface CheckChangeListener {
        public void setCheckedId(int currentlyChecked);
    }

    /**
     * Changes only the flag and the appearance and never calls the listener, so programmatic
     * changes are not reported. The title alpha is 1 when checked and .45 otherwise.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);

        com.nineoldandroids.view.ViewHelper.setAlpha(title, checked ? 1f : .45f);

        int bgResId = checked ? R.color.palette_grey3_alpha : android.R.color.transparent;
        setBackgroundColor(getContext().getResources().getColor(bgResId));
    }

    public boolean isChecked() {
        return checked;
    }

    public HqFilterView(Context context) {
        this(context, null);
    }

    public HqFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fetch style attributes
        final TypedArray styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.HqFilterView, R.attr.font,
                R.style.ObteRioTheme);
        // Indices are positions in R.styleable.HqFilterView and must stay in step with its order: 0
        // unchecked icon, 1 checked icon, 2 text, 3 text color, 4 initially checked, 5 all caps.
        uncheckedDrawable = styledAttributes.getDrawable(0);
        checkedDrawable = styledAttributes.getDrawable(1);
        // -1 marks an attribute that is not set, so the text and color are then left as the layout
        // defines them.
        final int textNameResId = styledAttributes.getResourceId(2, -1);
        final int textColorResId = styledAttributes.getResourceId(3, -1);
        final boolean textAllCaps = styledAttributes.getBoolean(5, false);
        final boolean defaultChecked = styledAttributes.getBoolean(4, false);
        styledAttributes.recycle();

        //inflate layout
        View.inflate(context, R.layout.layout_row_filter, this);

        //initialize views
        icon = (ImageView) findViewById(R.id.layout_row_filter_icon);
        title = (HqTextView) findViewById(R.id.layout_row_filter_title);

        ErrorReporter.checkNotNull(icon);
        ErrorReporter.checkNotNull(title);

        if (textNameResId != -1) {
            setText(textNameResId);
        }

        if (textColorResId != -1) {
            setTextColor(getResources().getColor(textColorResId));
        }

        if (textAllCaps) {
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }

        // Runs after the views are found, because it writes to both icon and title.
        setChecked(defaultChecked);

        // set listeners
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a checked row does nothing, so a tap cannot uncheck a row; only the
                // group's setCheckedId unchecks it. The id reported is this view's id, or
                // View.NO_ID if none is set.
                if (!isChecked()) {
                    setChecked(true);
                    if (checkChangeListener != null) {
                        checkChangeListener.setCheckedId(getId());
                    }
                }
            }
        });
    }

    public void setTransformationMethod(TransformationMethod tm) {
        title.setTransformationMethod(tm);
    }

    public void setText(int resId) {
        title.setText(resId);
    }

    /**
     * Uses the given string as the text itself, not as a resource lookup.
     */
    public void setText(String resId) {
        title.setText(resId);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    /**
     * This view does not use the filter value or the tracking event; HqFilterViewGroup reads them
     * from the checked row.
     */
    public void setOfferGroupCode(FilterType code) {
        offerGroupCode = code;
    }

    public FilterType getOfferGroupCode() {
        return offerGroupCode;
    }

    public void setTrackEvent(final String trackEvent) {
        this.trackEvent = trackEvent;
    }

    public String getTrackEvent() {
        return trackEvent;
    }
}
