/*
 * Passes the context straight to BaseLinearLayoutManager, from which all layout behaviour comes.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;

/**
 * Adds nothing to BaseLinearLayoutManager; gives the market list its own type.
 */
public class MarketListLayoutManager extends BaseLinearLayoutManager {
    public MarketListLayoutManager(Context context) {
        super(context);
    }
}
