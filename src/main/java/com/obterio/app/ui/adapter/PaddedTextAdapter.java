/*
 * Shows strings in a list where the closed view and the drop-down rows both come from
 * super.getView with the same resource and both get the app font. Drop-down rows also get padding,
 * left gravity and 16 size text.
 */
package com.obterio.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;

import java.util.List;

public class PaddedTextAdapter extends ArrayAdapter<String> {

    @Override
    public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
        return getPaddedView(pos, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getStyledView(pos, cnvtView, prnt);
    }

    public PaddedTextAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public PaddedTextAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    public TextView getStyledView(int pos, View view, ViewGroup parent) {
        // The cast needs the adapter's resource to inflate to a TextView.
        TextView v = (TextView) super.getView(pos, view, parent);
        GeneralUtils.applyFontTextView(v);
        return v;
    }

    public TextView getPaddedView(int pos, View view, ViewGroup parent) {
        TextView v = (TextView) super.getView(pos, view, parent);
        GeneralUtils.applyFontTextView(v);
        // getDimension returns pixels as a float, which the cast truncates. The left padding is
        // half a margin and the other three sides are a full margin.
        v.setPadding((int) parent.getResources().getDimension(R.dimen.activity_margin_half),
        		(int) parent.getResources().getDimension(R.dimen.activity_margin),
        		(int) parent.getResources().getDimension(R.dimen.activity_margin),
        		(int) parent.getResources().getDimension(R.dimen.activity_margin));
        v.setGravity(Gravity.LEFT);
        // setTextSize with a single float is read in scaled pixels.
        v.setTextSize(16f);
        return v;
    }
}
