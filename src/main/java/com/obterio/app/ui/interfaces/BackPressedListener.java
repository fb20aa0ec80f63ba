/*
 * Takes the same NavigationAction as BackPressHandler, through a method named like the activity's
 * back callback.
 */
package com.obterio.app.ui.interfaces;

import com.obterio.app.AppConstants.NavigationAction;

/**
 * Offered a back navigation first; returns true when it consumed it.
 */
public interface BackPressedListener {

    boolean onBackPressed(NavigationAction action);
}
