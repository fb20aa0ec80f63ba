/*
 * Public subclass that adds no behavior and makes the package-private base layout manager usable
 * elsewhere.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;

public class HotelListLayoutManager extends BaseLinearLayoutManager {
    public HotelListLayoutManager(Context context) {
        super(context);
    }
}
