/*
 * Builds Snackbars that stay up for a fixed 8000 ms. The resource variant also formats the string,
 * applies the app font and lets the text wrap to four lines.
 */
package com.obterio.app.ui.common;

import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;

@SuppressWarnings("WeakerAccess")
public class SnackbarHelper {

    private static int durationMillis = 8000;

    public static Snackbar makeSnackbar(CoordinatorLayout coordinatorLayout, CharSequence message) {

        return Snackbar.make(coordinatorLayout, message, durationMillis);
    }

    public static Snackbar makeSnackbarFromResource(CoordinatorLayout coordinatorLayout, @StringRes int messageRes) {

        Snackbar snackbar = makeSnackbar(coordinatorLayout, GeneralUtils.formatString(coordinatorLayout.getContext(), messageRes));
        // Reaches into the Snackbar's own layout for its text view, so the font and line limit
        // apply to it.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        GeneralUtils.applyFontTextView(textView);
        textView.setMaxLines(4);
        return snackbar;
    }
}
