/*
 * Lays out a two-column detail row, with a label on the left and a value on the right, from an
 * inflated layout. A layout listener on the right text keeps the two columns matched: when the
 * value wraps, the label is given the same number of lines, and a single-line value gets extra
 * line spacing instead.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.R;

public class HqOrderItemDetailLeftRightView extends LinearLayout {

    private TextView leftText;
    private TextView rightText;

    public HqOrderItemDetailLeftRightView(Context context) {
        super(context);
        setupViews();
    }

    public HqOrderItemDetailLeftRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public HqOrderItemDetailLeftRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        View root = inflate(getContext(), R.layout.component_hotel_order_activity_item_detail_left_right_row, this);
        leftText = (TextView) root.findViewById(R.id.hotel_order_activity_item_detail_left_right_row_left_txt);
        rightText = (TextView) root.findViewById(R.id.hotel_order_activity_item_detail_left_right_row_right_txt);

        // The listener runs after each layout of the right text, when getLineCount() reflects the
        // actual wrapping.
        rightText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int lineCount = rightText.getLineCount();
                if (lineCount > 1) {
                    rightText.setLineSpacing(0, 1.0f);
                    // setLines fixes the label to exactly that height, e.g. a value wrapped onto 3
                    // lines gives a 3-line label, so the rows line up.
                    leftText.setLines(lineCount);
                } else {
                    // The first argument is extra spacing in pixels and the multiplier stays 1.0,
                    // so a single-line value is padded by that dimension.
                    rightText.setLineSpacing(getResources().getDimension(R.dimen.hotel_order_activity_item_detail_left_right_row_line_space_extra), 1.0f);
                }
            }
        });
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftText(int resId) {
        leftText.setText(resId);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

}
