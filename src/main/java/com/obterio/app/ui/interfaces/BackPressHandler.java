/*
 * The action passed in tells the implementer which kind of navigation happened.
 */
package com.obterio.app.ui.interfaces;

import com.obterio.app.AppConstants.NavigationAction;

/**
 * Handles a navigation event (back button or home icon); returns true when it consumed it.
 */
public interface BackPressHandler {

    boolean onNavigationEvent(NavigationAction action);
}
