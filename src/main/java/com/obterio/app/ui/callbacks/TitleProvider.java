/*
 * Declares one method through which an implementer supplies a screen name string.
 */
package com.obterio.app.ui.callbacks;

public interface TitleProvider {
    String getScreenName();
}
