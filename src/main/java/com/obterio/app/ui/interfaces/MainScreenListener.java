/*
 * A single call with no arguments, so the listener learns nothing about which fragment reported.
 */
package com.obterio.app.ui.interfaces;

/**
 * Implemented by the host activity of the main screens' fragments: they report when their content
 * is ready.
 */
public interface MainScreenListener {

    void onScreenReady();
}
