package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.concurrent.atomic.AtomicInteger;

public class HqSpinner extends Spinner {

    /**
     * This holds the position of the latest programmatic selection still pending. The next
     * onItemSelected callback clears it and is swallowed only if it reports that position.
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
        suppressedSelections = new AtomicInteger(INVALID_POSITION);
    }

    /**
     * Set the selection programmatically, without triggering the selection
     * listener.
     *
     * @param position the index of the item you want to select.
     */
    public void setSelectionProgrammatic(int position) {
        // The position is recorded before the selection is made, so the callback is suppressed even
        // when the spinner delivers it later.
        suppressedSelections.set(position);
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
                    // Every callback clears the pending position; it is consumed only when it
                    // reports the programmatically selected position.
                    if (suppressedSelections.getAndSet(INVALID_POSITION) != position) {
                        listener.onItemSelected(parent, view, position, id);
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
