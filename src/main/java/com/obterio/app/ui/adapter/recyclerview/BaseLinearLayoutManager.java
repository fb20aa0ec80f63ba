/*
 * Package-private abstract LinearLayoutManager base whose constructor only forwards the Context,
 * so the default vertical orientation applies.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

abstract class BaseLinearLayoutManager extends LinearLayoutManager {
    BaseLinearLayoutManager(Context context) {
        super(context);
    }
}
