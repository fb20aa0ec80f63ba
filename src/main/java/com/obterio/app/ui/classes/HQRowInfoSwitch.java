/*
 * Row with a title, a description, a progress indicator and a switch, set up from styled
 * attributes. It reports only the switch changes that follow a touch. dispatchTouchEvent raises a
 * flag that the wrapped listener consumes, and setChecked clears that flag so programmatic changes
 * are not reported.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;

public class HQRowInfoSwitch extends LinearLayout {

    private TextView titleText;
    private TextView descriptionText;
    private View progressBar;
    private SwitchCompat switchView;
    /**
     * Set by any touch that reaches this row, including touches on the texts. It is cleared by
     * setChecked or after one change has been delivered.
     */
    private boolean touched;

    public HQRowInfoSwitch(Context context, AttributeSet attrs) {
        // Passes hqRowInfoSwitchStyle as the default style attribute so that a theme can style the
        // rows. There is no constructor taking only a Context, so attrs are always supplied.
        super(context, attrs, R.attr.hqRowInfoSwitchStyle);
        initView(context, attrs, R.attr.hqRowInfoSwitchStyle);
    }

    public HQRowInfoSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.component_hq_row_info_switch, this);
        titleText = (TextView) findViewById(R.id.component_hq_row_info_switch_title_txt);
        descriptionText = (TextView) findViewById(R.id.component_hq_row_info_switch_sub_title_txt);
        progressBar = findViewById(R.id.component_hq_row_info_switch_pb);
        switchView = (SwitchCompat) findViewById(R.id.component_hq_row_info_switch_sw);
        DebugAssert.assertNotNull(titleText);
        DebugAssert.assertNotNull(descriptionText);
        DebugAssert.assertNotNull(progressBar);
        DebugAssert.assertNotNull(switchView);

        // Index 1 is read as the title and index 0 as the description; a missing attribute gives
        // null, which shows as empty text.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HQRowInfoSwitch,defStyle, 0);
        final String title = a.getString(1);
        final String description = a.getString(0);
        a.recycle();

        setTitle(title);
        setDescription(description);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setDescription(CharSequence description) {
        descriptionText.setText(description);
    }

    public void setProgressBarVisibility(boolean pbVisibility) {
        // Uses GONE rather than INVISIBLE, so the indicator takes no space while it is hidden.
        progressBar.setVisibility(pbVisibility ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        // The flag is cleared before the state changes, so the wrapper drops the callback that
        // this change triggers.
        touched = false;
        switchView.setChecked(checked);
    }

    public boolean getChecked() {
        return switchView.isChecked();
    }

    public void setSwitchEnable(boolean switchEnable) {
        switchView.setEnabled(switchEnable);
    }

    public void setSwitchOnChangedListener(final CompoundButton.OnCheckedChangeListener listener) {
        // Only changes that follow a touch on this view are passed on.
        final CompoundButton.OnCheckedChangeListener wrapper = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is cleared after one delivery and by setChecked, so a programmatic
                // change is not reported. A new listener replaces the previous one.
                if (listener != null && touched) {
                    touched = false;
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        };
        switchView.setOnCheckedChangeListener(wrapper);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is set before the touch is passed down, so it is already true when the switch
        // toggles while handling that touch.
        touched = true;
        return super.dispatchTouchEvent(ev);
    }
}
