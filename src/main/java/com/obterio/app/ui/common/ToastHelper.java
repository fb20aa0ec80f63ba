/*
 * Creates long-duration toasts with the application context, so a toast never holds a reference to
 * the calling activity or view context.
 */
package com.obterio.app.ui.common;

import android.content.Context;
import android.widget.Toast;

import com.obterio.app.R;

public class ToastHelper {

    public static Toast makeToast(Context context, int text) {
        // The string resource is resolved through the application context as well.
        return Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(text), Toast.LENGTH_LONG);
    }

    public static Toast makeToast(Context context, String text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
    }

    public static Toast makeSuccessToast(Context context) {
        return Toast.makeText(context.getApplicationContext(), R.string.alert_success, Toast.LENGTH_LONG);
    }
}
