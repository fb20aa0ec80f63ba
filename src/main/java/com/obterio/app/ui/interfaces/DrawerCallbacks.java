/*
 * Two calls: one enables the drawer, the other reports that it was enabled.
 */
package com.obterio.app.ui.interfaces;

/**
 * A screen whose navigation drawer can be locked and enabled again.
 */
public interface DrawerCallbacks {

    void enableDrawer();

    void onDrawerEnabled();
}
