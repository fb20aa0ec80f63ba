/*
 * Keeps one search configuration object as JSON in the SearchConfiguration preferences file.
 * Saving null is ignored, so the previous value stays, a read before any save returns null, and
 * clear erases the whole file.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;

import com.obterio.app.model.crate.SearchConfigurationCrate;

public class SearchConfigurationPreferences extends BasePreferences {
    public SearchConfigurationPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "SearchConfiguration";
    }

    public void saveSearchConfiguration(SearchConfigurationCrate crate) {
        if (crate != null) {
            putObject("SearchConfigurationCrate", crate);
        }
    }

    public SearchConfigurationCrate getSearchConfiguration() {
        return getObject("SearchConfigurationCrate", SearchConfigurationCrate.class);
    }

    public void clear() {
        getPreferences().edit().clear().apply();
    }
}
