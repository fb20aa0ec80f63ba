/*
 * Abstract pager adapter base whose constructor only forwards the Context to its superclass.
 */
package com.obterio.app.ui.adapter.pager;

import android.content.Context;

public abstract class BaseRecyclingPagerAdapter extends com.zinuzoid.recyclingpageradapter.b_2 {
    public BaseRecyclingPagerAdapter(Context context) {
        super(context);
    }
}
