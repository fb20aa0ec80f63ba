package com.obterio.app.ui.common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

/**
 * Picks a drawable loader from the resource's file name. XML files try the vector compat
 * loader first. Other drawables use the themed lookup where the platform supports it.
 */
public class DrawableLoader {

    public static Drawable loadDrawable(Resources res, int id, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so value.string holds the final file path and not an
        // alias.
        res.getValue(id, value, true);
        if (value.string.toString().endsWith(".xml")) {
            Drawable vector =
                    android.support.graphics.drawable.VectorDrawableCompat.create(res, id, theme);
            if (vector != null) {
                return vector;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(id, theme);

        } else {
            return res.getDrawable(id);
        }
    }
}
