/*
 * Callbacks for applied filter settings, with a flag asking for an immediate search, and for
 * resetting the filters.
 */
package com.obterio.app.ui.callbacks;

import com.obterio.app.model.crate.FiltersConfigurationCrate;

public interface FiltersListener {

    public abstract void onFiltersApplied(FiltersConfigurationCrate filtersConfiguration, boolean doImmediateSearch);

    public abstract void onFiltersReset();

}
