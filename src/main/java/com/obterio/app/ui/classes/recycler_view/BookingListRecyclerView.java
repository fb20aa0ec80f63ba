/*
 * BaseRecyclerView subclass for the booking list that adds no behaviour; its three constructors
 * forward unchanged to the matching superclass constructors, which are the standard view
 * signatures for creation in code and from layouts.
 */
package com.obterio.app.ui.classes.recycler_view;

import android.content.Context;
import android.util.AttributeSet;

import com.obterio.app.ui.classes.BaseRecyclerView;

public class BookingListRecyclerView extends BaseRecyclerView {

    public BookingListRecyclerView(Context context) {
        super(context);
    }

    public BookingListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookingListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
