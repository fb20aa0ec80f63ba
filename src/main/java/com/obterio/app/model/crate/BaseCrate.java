/*
 * Supplies the sentinel values that crate fields start with before they are filled, plus checks
 * that tell a sentinel or empty string apart from real data.
 */
package com.obterio.app.model.crate;

import android.text.TextUtils;

public abstract  class BaseCrate {

    public static final String DEFAULT_STRING = "N/A";
    public static final boolean DEFAULT_BOOLEAN = false;
    public static final int DEFAULT_INT = -1;
    public static final long DEFAULT_LONG = -1;
    public static final double DEFAULT_DOUBLE = -1.0;

    public boolean isEmpty(String str) {
        // True for null, for a zero-length string, or for the "N/A" sentinel.
        return TextUtils.isEmpty(str) || isDefaultValue(str);
    }

    public boolean isDefaultValue(int value) {
        return value == DEFAULT_INT;
    }

    public boolean isDefaultValue(double value) {
        return value == DEFAULT_DOUBLE;
    }

    public boolean isDefaultValue(String value) {
        return DEFAULT_STRING.equals(value);
    }
}
