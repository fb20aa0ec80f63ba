package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.concurrent.atomic.AtomicInteger;

public class HqSpinner extends Spinner {

    /**
     * This counts programmatic selections still pending. Each one swallows exactly one later
     * onItemSelected callback, in arrival order.
     */
    private AtomicInteger suppressedSelections;

    public HqSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCounter();
    }

    public HqSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCounter();
    }

    private void initCounter() {
        suppressedSelections = new AtomicInteger(0);
    }

    /**
     * Set the selection programmatically, without triggering the selection
     * listener.
     *
     * @param position the index of the item you want to select.
     */
    public void setSelectionProgrammatic(int position) {
        // The counter is raised before the selection is made, so the callback is suppressed even
        // when the spinner delivers it later.
        suppressedSelections.incrementAndGet();
        setSelection(position);
    }

    /**
     * Add a listener to the item selection callbacks
     * This callback will not be executed if {@link #setSelectionProgrammatic(int)} was used
     */
    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener != null) {
            super.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // While the count is above zero, the callback is consumed and the count drops
                    // by one instead of reaching the listener.
                    if (suppressedSelections.get() <= 0) {
                        listener.onItemSelected(parent, view, position, id);
                    } else {
                        suppressedSelections.decrementAndGet();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // onNothingSelected is never suppressed.
                    listener.onNothingSelected(parent);
                }
            });

        } else {
            super.setOnItemSelectedListener(null);
        }
    }

}
