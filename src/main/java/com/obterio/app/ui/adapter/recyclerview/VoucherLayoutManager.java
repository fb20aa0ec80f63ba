/*
 * Public subclass adding nothing, so code outside the package can use the package-private base
 * layout manager.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;

public class VoucherLayoutManager extends BaseLinearLayoutManager {
    public VoucherLayoutManager(Context context) {
        super(context);
    }
}
