/*
 * Declares one method through which an implementer supplies a hint string.
 */
package com.obterio.app.ui.callbacks;

public interface HintProvider {
    String getHint();
}
