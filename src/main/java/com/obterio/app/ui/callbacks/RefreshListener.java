/*
 * Declares one no-argument callback raised when a refresh is requested.
 */
package com.obterio.app.ui.callbacks;

public interface RefreshListener {
    void onRefreshRequested();
}
