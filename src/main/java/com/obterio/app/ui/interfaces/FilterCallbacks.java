package com.obterio.app.ui.interfaces;

/**
 * Implemented by the host activity of the filter selection dialog, which tells it when the dialog
 * is dismissed.
 */
public interface FilterCallbacks {

    void onFilterDialogDismissed();
}
