/*
 * Abstract common holder type, so the adapters in this package can be typed on BaseViewHolder.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
