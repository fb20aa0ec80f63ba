/*
 * Callbacks for changes to the search query text and for opening and closing search.
 */
package com.obterio.app.ui.callbacks;

public interface SearchListener {

	public abstract void onQueryChanged(String query);

	public abstract void onOpen();

	public abstract void onClose();

}
