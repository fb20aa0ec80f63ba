/*
 * Supplies placeholder defaults that subclasses assign to unset fields, and helpers that treat
 * those placeholders as absent values.
 */
package com.obterio.app.crate;

import android.text.TextUtils;

public abstract class BaseCrate {

	public static final String DEFAULT_STRING = "N/A";
	public static final int DEFAULT_INT = -1;
	public static final long DEFAULT_LONG = -1l;
	public static final double DEFAULT_DOUBLE = -1f;
	public static final boolean DEFAULT_BOOLEAN = false;

	/**
	 * Null, an empty string and the "N/A" placeholder all count as empty.
	 */
	public boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || DEFAULT_STRING.equals(s);
	}

	public boolean isDefaultValue(int i) {
		return DEFAULT_INT == i;
	}
}
