/*
 * onFilterChanged receives the chosen FilterType; onFilterDialogDismissed carries no data.
 */
package com.obterio.app.ui.interfaces;

import com.obterio.app.model.FilterType;

/**
 * Implemented by the host activity of the filter selection dialog, which hands it the confirmed
 * filter and tells it when the dialog is dismissed.
 */
public interface FilterCallbacks {

    void onFilterChanged(FilterType filterType);

    void onFilterDialogDismissed();
}
