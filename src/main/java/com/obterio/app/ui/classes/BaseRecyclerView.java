/*
 * Passes each of RecyclerView's three constructors straight through and adds no behaviour; layout
 * inflation uses the two-argument form, so that form must stay.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base of the app's recycler views; it can be created from code or inflated from layout XML.
 */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
