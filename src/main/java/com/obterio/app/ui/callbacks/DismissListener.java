/*
 * Declares one no-argument callback, onDismiss, for implementers to react to a dismissal.
 */
package com.obterio.app.ui.callbacks;

public interface DismissListener {
  void onDismiss();
}
