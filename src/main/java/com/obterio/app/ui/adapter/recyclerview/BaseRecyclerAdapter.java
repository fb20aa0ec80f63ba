/*
 * Abstract RecyclerView adapter base that holds a required Context. Resources, a layout inflater
 * and formatted strings are derived from that Context on each call. It also keeps an optional
 * item-click listener, which subclasses read through the protected field.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.obterio.app.DebugAssert;
import com.obterio.app.util.GeneralUtils;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    protected OnItemClickListener listener;

    protected BaseRecyclerAdapter(Context context) {
        // A null Context trips the debug assertion, and the helpers below depend on it.
        DebugAssert.assertNotNull(context);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Formatting res with args is left entirely to GeneralUtils.formatString.
     */
    public String getString(int res, Object... args) {
        return GeneralUtils.formatString(getContext(), res, args);
    }
}
