/*
 * Makes a LinearLayout act like a radio group for HqFilterView children. It registers itself as
 * each child's listener, stores the id of the checked child, unchecks every other HqFilterView and
 * forwards the id to a CheckedIdListener. The getters read the filter data of the child found by
 * that id.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obterio.app.model.FilterType;

public class HqFilterViewGroup extends LinearLayout implements HqFilterView.CheckChangeListener {

    /**
     * Stays 0 until a child is checked, either by being added already checked or by a click.
     */
    private int checkedId;

    private CheckedIdListener checkedIdListener;

    public HqFilterViewGroup(Context context) {
        this(context, null);
    }

    public HqFilterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckChangeListener(final CheckedIdListener checkedIdListener) {
        this.checkedIdListener = checkedIdListener;
    }

    public static interface CheckedIdListener {
        public void onCheckedChanged(final int checkedId);
    }

    // get checked child id
    public int getCheckedHqFilterViewId() {
        return this.checkedId;
    }

    public HqFilterView getHQfilterView(){
        return (HqFilterView) findViewById(getCheckedHqFilterViewId());
    }

    public FilterType getOfferGroupCode(){
        return getHQfilterView().getOfferGroupCode();
    }

    public String getTrackEvent(){
        return getHQfilterView().getTrackEvent();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The ViewGroup addView overloads and XML inflation all reach this method. A child that
        // arrives checked becomes the selection before super.addView runs, so earlier children are
        // unchecked while the new one, not yet attached, keeps its state.
        if (child instanceof HqFilterView) {
            final HqFilterView ftv = (HqFilterView) child;
            ftv.setOnCheckChangeListener(this);

            if (ftv.isChecked()) {
                setCheckedId((int) ftv.getId());
            }
        }

        super.addView(child, index, params);
    }

    @Override
    public void setCheckedId(int id) {
        checkedId = id;

        updateChildrenChecked(checkedId, 0);

        if (checkedIdListener != null) {
            checkedIdListener.onCheckedChanged(checkedId);
        }
    }

    /**
     * Walks the children recursively from index to the end. Each HqFilterView is checked only if
     * its id equals id, so children that share that id would all be checked.
     */
    private void updateChildrenChecked(int id, int index) {
        if (index < getChildCount()) {
            final View childView = getChildAt(index);

            if (childView instanceof HqFilterView) {
                final HqFilterView ftv = (HqFilterView) childView;
                ftv.setChecked(childView.getId() == id);
            }

            updateChildrenChecked(id, index + 1);
        }
    }
}
