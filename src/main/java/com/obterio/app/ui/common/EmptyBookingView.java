/*
 * Inflates an empty-state layout from a ViewStub and can wire its info label to an action supplied
 * by the caller. The inflated container is found through the stub's parent and returned to the
 * caller.
 */
package com.obterio.app.ui.common;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;

public class EmptyBookingView {

    public interface OnActionListener {

        public void onAction();
    }

    public View inflateEmptyView(ViewStub stub, final OnActionListener action) {

        // The parent must be read before inflating, because the stub removes itself from the
        // hierarchy when it inflates.
        View parent = (View) stub.getParent();
        DebugAssert.assertNotNull(parent);

        // The stub will disappear after this and be replaced with its inflated child
        stub.inflate();

        View layout = parent.findViewById(R.id.booking_empty_container);
        DebugAssert.assertNotNull(layout);

        final TextView actionLbl = (TextView) layout.findViewById(R.id.booking_empty_info_lbl);
        GeneralUtils.applyFontTextView(actionLbl);
        DebugAssert.assertNotNull(actionLbl);

        // With a null action, this code leaves the label without a click listener.
        if (action != null) {

            actionLbl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    action.onAction();
                }

            });
        }

        return layout;
    }

}
