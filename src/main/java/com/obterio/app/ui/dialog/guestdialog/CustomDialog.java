/*
 * withMessage and withShowClose write into the fragment's arguments bundle, creating it if needed,
 * and onCreateDialog builds the alert from that bundle alone. Keeping the settings there rather
 * than in fields lets the dialog be rebuilt with them after the fragment is recreated.
 */
package com.obterio.app.ui.dialog.guestdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.obterio.app.R;

/**
 * A message dialog kept by the fragment manager: the message set with withMessage and, with
 * withShowClose(true), a close button.
 */
public class CustomDialog extends DialogFragment {

    public CustomDialog withMessage(int messageResId) {
        getOrCreateArguments().putInt("MESSAGE", messageResId);
        return this;
    }

    public CustomDialog withShowClose(boolean showClose) {
        getOrCreateArguments().putBoolean("SHOW_CLOSE", showClose);
        return this;
    }

    private Bundle getOrCreateArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getOrCreateArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(arguments.getInt("MESSAGE"));
        if (arguments.getBoolean("SHOW_CLOSE")) {
            // A null listener still closes the dialog when the button is tapped.
            builder.setPositiveButton(R.string.btn_close, null);
        }
        return builder.create();
    }
}
