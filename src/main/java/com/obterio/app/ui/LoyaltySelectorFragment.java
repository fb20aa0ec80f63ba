/*
 * Shows two rows, HQ and BCard, and forwards taps on them to the hosting activity through
 * LoyaltySelectorListener. onAttach casts the context to that interface, so the host must
 * implement it or attaching fails with a ClassCastException.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HqRowInfoValue;

public class LoyaltySelectorFragment extends BaseFragment {

    public interface LoyaltySelectorListener {
        public void onBCardSelected();
        public void onHqSelected(boolean orderAndPlace);
    }

    private LoyaltySelectorListener listener;

    @Override
    public String getScreenName() {
        return "Loyalty/Rewards";
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The cast fails with ClassCastException if the host does not implement
        // LoyaltySelectorListener.
        listener = (LoyaltySelectorListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflateView(inflater, R.layout.loyalty_selctor_layout, container);
    }

    public void onPositionChanged(int position) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HqRowInfoValue hqRow = (HqRowInfoValue) view.findViewById(R.id.loyalty_selector_hq_row);
        HqRowInfoValue bcardRow = (HqRowInfoValue) view.findViewById(R.id.loyalty_selector_bcard_row);

        DebugAssert.assertNotNull(hqRow);
        DebugAssert.assertNotNull(bcardRow);

        // Setup labels
        hqRow.setLabel(getString(R.string.label_hq_loyalty_program));
        bcardRow.setLabel(getString(R.string.label_bcard_loyalty_program));

        hqRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selector always asks for the HQ screen with orderAndPlace set to true.
                listener.onHqSelected(true);
            }
        });

        bcardRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host picks the BCard data itself, so no data passes from this row.
                listener.onBCardSelected();
            }
        });
    }
}
