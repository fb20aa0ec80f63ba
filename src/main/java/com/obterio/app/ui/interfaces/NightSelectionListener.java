/*
 * A single call with no arguments; the chosen nights are not passed through it.
 */
package com.obterio.app.ui.interfaces;

/**
 * Implemented by the host activity of the night selection dialog, which tells it when the dialog
 * closes.
 */
public interface NightSelectionListener {

    void onNightSelectionClosed();
}
