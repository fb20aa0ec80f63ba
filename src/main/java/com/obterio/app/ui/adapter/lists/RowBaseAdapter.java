/*
 * Abstract BaseAdapter base with only an empty constructor; InfoRowAdapter extends it.
 */
package com.obterio.app.ui.adapter.lists;

import android.widget.BaseAdapter;

public abstract class RowBaseAdapter extends BaseAdapter {

	public RowBaseAdapter() {
	}

}
