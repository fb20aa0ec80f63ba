package com.obterio.app.ui.interfaces;

import com.obterio.app.ui.callbacks.TitleProvider;

/**
 * The older screens' name for a TitleProvider: the dialogs and fragments that implement it supply
 * the screen name their analytics events carry.
 */
public interface CountriesProvider extends TitleProvider {
}
