/*
 * Public subclass with no added behavior, making the package-private layout manager base available
 * outside.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;

public class RoomSelectionLayoutManager extends BaseLinearLayoutManager {
    public RoomSelectionLayoutManager(Context context) {
        super(context);
    }
}
