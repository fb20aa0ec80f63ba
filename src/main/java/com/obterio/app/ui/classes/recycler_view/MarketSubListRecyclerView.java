/*
 * Extends BaseRecyclerView with three constructors that only pass their arguments to the
 * superclass, adding no behaviour of its own. Its tag field holds the runtime class's simple name.
 */
package com.obterio.app.ui.classes.recycler_view;

import android.content.Context;
import android.util.AttributeSet;

import com.obterio.app.ui.classes.BaseRecyclerView;

public class MarketSubListRecyclerView extends BaseRecyclerView
{
    private final String tag = getClass().getSimpleName();

    public MarketSubListRecyclerView(Context context)
    {
        super(context);
    }

    public MarketSubListRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarketSubListRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
