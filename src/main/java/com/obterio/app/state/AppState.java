package com.obterio.app.state;

import com.obterio.app.model.FilterType;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.offers.OfferManager;
import com.obterio.app.offers.SearchPreferences;

import java.util.Date;

/**
 * In-memory state the main and hotel detail screens share while the process lives: the selected
 * night configuration and offer filter. Today and the offers come from the search preferences and
 * the last persisted offer search.
 */
public class AppState {

    private static AppState instance;

    private NightConfigurationCrate nightConfiguration = new NightConfigurationCrate();
    private FilterType filterType = FilterType.BEST_DEAL;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * The date check-in days count from: the server's today stored by the last offer search.
     */
    public Date getCurrentDate() {
        return SearchPreferences.getInstance().getCheckInDate();
    }

    public NightConfigurationCrate getNightConfiguration() {
        return nightConfiguration;
    }

    public void setNightConfiguration(NightConfigurationCrate nightConfiguration) {
        this.nightConfiguration = nightConfiguration;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * The offers of the last search that OfferManager persisted, or null before any.
     */
    public OffersCrate getOffers() {
        OfferManager offerManager = new OfferManager(null);
        offerManager.restorePersistedState();
        return offerManager.getOffers();
    }
}
