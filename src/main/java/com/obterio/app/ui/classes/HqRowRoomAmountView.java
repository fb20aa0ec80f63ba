/*
 * Specializes the generic HqRowView with Integer as its type argument and only passes the context
 * and attributes to it.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;

public class HqRowRoomAmountView extends HqRowView<Integer> {

    public HqRowRoomAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
