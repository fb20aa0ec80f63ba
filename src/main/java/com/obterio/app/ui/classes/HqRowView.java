/*
 * Shows a checkable horizontal row with an icon and a label, both read from the HqRowFilterView
 * styleable and tinted blue when checked or tertiary grey otherwise. The constructor inflates the
 * child layout and registers its own click handler on the superclass. The public
 * setOnClickListener only stores a listener, which that handler calls. On each click the handler
 * sends the tracking event, calls the row-click listener with the view id when the row is enabled,
 * calls the stored click listener, and then marks the row checked. A click never unchecks the row;
 * only setChecked(false) or toggle does.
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
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.util.AnalyticsTracker;

@SuppressWarnings("FieldCanBeLocal")
public abstract class HqRowView<T> extends LinearLayout implements Checkable {

    private TextView textView;
    private ImageView iconView;
    /**
     * Mirrors the view's selected state; change it only through setChecked so the selection state
     * and tint stay in step.
     */
    private boolean checked;
    /**
     * Set by the overridden setOnClickListener and run from the internal handler, so callers keep
     * the tracking and checking behaviour when they add their own click handling.
     */
    private OnClickListener clickListener;
    /**
     * Receives getId(), so rows that share one listener must have distinct ids to be told apart; a
     * row without an id reports View.NO_ID.
     */
    private OnRowClickListener checkListener;

    /**
     * Payload for callers only; nothing in the row reads it.
     */
    private T value;

    private String trackingLabel;
    private TitleProvider trackingEvent;

    public interface OnRowClickListener {
        void onRowClick(int resourceId);
    }

    public HqRowView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The constructor always passes 0 for defStyle. Index 0 is read as the icon resource and
        // index 1 as the text, and both are read before recycle, after which the TypedArray can't
        // be used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HqRowFilterView, defStyle, 0);
        final int icon = a.getResourceId(0, 0);
        final Drawable drawableIcon = DrawableLoader.loadDrawable(getResources(), icon, getContext().getTheme());
        final CharSequence text = a.getText(1);
        a.recycle();

        this.setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.hq_selector);

        // The layout must be inflated into this row before findViewById can return the icon and
        // text views.
        inflate(context, R.layout.component_hq_filter_view, this);

        iconView = (ImageView) this.findViewById(R.id.component_hq_filter_view_icon_img);
        textView = (TextView) this.findViewById(R.id.component_hq_filter_view_text_txt);

        DebugAssert.assertNotNull(iconView);
        DebugAssert.assertNotNull(textView);

        iconView.setImageDrawable(drawableIcon);
        setText(text);
        // The checked flag starts false, so a new row shows the tertiary colour.
        updateColors();

        // The superclass setter is used because this class's own override only stores the listener
        // and would never install the handler.
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tracking event, once there is one, is sent on every click, even when the row
                // is disabled and the check listener is skipped.
                if (trackingEvent != null) {
                    AnalyticsTracker.getInstance().trackEventSimple(trackingEvent, trackingLabel);
                }
                if (checkListener != null && isEnabled()) {
                    checkListener.onRowClick(getId());
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // This runs after the listeners, so isChecked() inside those callbacks still
                // returns the state before the click. It also runs when the row is disabled.
                setChecked(true);
            }
        });
    }


    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

    void setOnCheckedChangeListener(OnRowClickListener switchView) {
        checkListener = switchView;
    }

    /**
     * The View listener stays the internal handler; passing null here removes only the stored
     * click listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    private void updateColors() {
        int color;
        if (isChecked()) {
            color = ContextCompat.getColor(getContext(), R.color.palette_blue1);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.text_tertiary);
        }
        iconView.setColorFilter(color);
        textView.setTextColor(color);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Selection drives state-based drawables such as the row background, so it follows the
        // checked flag.
        this.setSelected(checked);
        updateColors();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

}
