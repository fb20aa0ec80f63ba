/*
 * Predicate that decides whether the implementer accepts a given navigation action.
 */
package com.obterio.app.ui.callbacks;

import com.obterio.app.AppConstants;

public interface RequestFilter {
	
	public abstract boolean accept(AppConstants.NavigationAction action);

}
