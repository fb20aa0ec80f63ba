/*
 * Holds one process-wide instance, created lazily by getInstance, with two fields that screens
 * read and replace: the stay and the filter, which starts at BEST_DEAL. Other reads are not
 * cached: getCurrentDate asks SearchPreferences on each call, and getOffers builds an OfferManager
 * and restores its persisted state every time. The nested builder starts a separate offers request
 * that reads none of this state.
 */
package com.obterio.app.state;

import android.content.Context;

import com.android.volley.Response;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.model.FilterType;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.offer.OffersCrateNetworkWrapper;
import com.obterio.app.offers.OfferManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.ui.common.LocalizedDateUtils;

import java.util.Date;

/**
 * In-memory state the main and hotel detail screens share while the process lives: the selected
 * night configuration and offer filter. Today and the offers come from the search preferences and
 * the last persisted offer search.
 */
public class AppState {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppState instance;

    /**
     * Starts as a default NightConfigurationCrate, so getNightConfiguration returns null only
     * after null is set.
     */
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
        // A fresh manager with a null argument, used only to read what restorePersistedState
        // loads, so each call pays for a new restore.
        OfferManager offerManager = new OfferManager(null);
        offerManager.restorePersistedState();
        return offerManager.getOffers();
    }

    /**
     * An offers search of its own for one city, beside the main list's (the market list checks a
     * city with it).
     */
    public static OffersRequestBuilder newOffersRequest() {
        return new OffersRequestBuilder();
    }

    /**
     * Holds no state; each build call makes its own OfferManager, so several searches can run side
     * by side.
     */
    public static class OffersRequestBuilder {

        public interface EmptyListener {
            void onNoOffers();
        }

        /**
         * The sizes go out in the order the hotel list sends them. The stay is the night
         * configuration counted from the search's check-in date, the order is the offer group code,
         * and rooms, prices, stars and facilities are the saved filters. An answer without offers
         * goes to the empty listener instead of the loaded one.
         */
        public ApiRequest build(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight, int galleryWidth, int galleryHeight,
                                double latitude, double longitude, String groupCode, int checkInDateRel, int nightCount, Context context,
                                final Response.Listener<OffersCrate> loadedListener, Response.ErrorListener errorListener,
                                final EmptyListener emptyListener) {
            // Built from the arguments rather than from AppState's night configuration, so this
            // search's stay does not follow the shared one.
            NightConfigurationCrate stay = new NightConfigurationCrate(checkInDateRel, nightCount);
            FiltersConfigurationCrate filters = SearchPreferences.getInstance().getFilters();
            // Check-in and check-out go out through LocalizedDateUtils with the pattern
            // yyyy-MM-dd: a four-digit year, then a two-digit month and day.
            return new OfferManager(null).loadOffers(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, null,
                    LocalizedDateUtils.format(stay.getCheckInDate(), "yyyy-MM-dd"), LocalizedDateUtils.format(stay.getCheckOutDate(), "yyyy-MM-dd"),
                    filters.roomCnt, null, groupCode, filters.getPriceRange(), filters.getHotelCategories(), filters.getFacilities(), context,
                    new Response.Listener<OffersCrateNetworkWrapper>() {
                        @Override
                        public void onResponse(OffersCrateNetworkWrapper response) {
                            // A null items list counts as empty, while response.data itself must
                            // be non-null for this check to run.
                            if (response.data.items == null || response.data.items.isEmpty()) {
                                // Neither listener is null-checked, so both must be given whenever
                                // the answer can be empty or filled.
                                emptyListener.onNoOffers();
                            } else {
                                loadedListener.onResponse(response.data);
                            }
                        }
                    }, errorListener, null);
        }
    }
}
