/*
 * Lists countries with their cities and shows the offers a search returns for the city the user
 * has open. Opening a country through the list's expand listener, or picking another city in the
 * adapter, stores that city and asks for the device position when location is enabled. The
 * position, or its absence, leads to loadOffers, which cancels earlier requests and queues one
 * offers request. The refreshing flag is raised while that request runs and lowered by each of its
 * three outcomes; while it is raised, city picks are dropped. A clicked offer goes with the stored
 * city to the host activity, which must implement OfferSelectionListener.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.country.CountriesCrate;
import com.obterio.app.model.crate.country.CountryCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.state.AppState;
import com.obterio.app.tracking.analytics.AnalyticsEvents;
import com.obterio.app.tracking.pixel.PixelTracker;
import com.obterio.app.tracking.session.SessionTracker;
import com.obterio.app.AppConstants.NavigationAction;
import com.obterio.app.model.FilterType;
import com.obterio.app.ui.adapter.recyclerview.MarketListAdapter;
import com.obterio.app.ui.adapter.recyclerview.MarketListLayoutManager;
import com.obterio.app.ui.classes.recycler_view.MarketListRecyclerView;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.interfaces.BackPressHandler;
import com.obterio.app.ui.interfaces.BackPressedListener;
import com.obterio.app.ui.interfaces.CountriesProvider;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MarketListFragment extends BaseFragment implements CountriesProvider, BackPressedListener, BackPressHandler {
    /**
     * Stay settings from the arguments; loadOffers reads the relative check-in day and the night
     * count from it for every request.
     */
    private NightConfigurationCrate nightConfiguration;
    /**
     * Group filter from the arguments; its group code goes into every offers request.
     */
    private FilterType offersGroupCodeStore;

    MarketListAdapter adapter;
    MarketListRecyclerView recyclerView;
    private CountriesCrate countriesCrate;

    /**
     * The city whose offers are shown or being loaded. It is set on expand, on a city pick and
     * again when offers arrive, and it is passed to the host with a clicked offer.
     */
    CityCrate city;

    /**
     * Image sizes sent with each offers request, measured once in onCreate. onCreateView works out
     * separate local sizes for the adapter and the list and leaves these fields unchanged.
     */
    private Point searchSize;
    private Point screenSize;
    private Point listSize;

    /**
     * Packs the stay settings and group filter into arguments that onCreate unpacks under the same
     * keys. No country list is put there, so a fragment made here starts with an empty list that
     * the cache then fills.
     */
    public static MarketListFragment newInstance(NightConfigurationCrate nightConfiguration, FilterType groupCodeStore) {
        MarketListFragment fragment = new MarketListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MULTINIGHT_CONFIGURATION", nightConfiguration);
        groupCodeStore.putInBundle(bundle, "OFFERS_GROUP_CODE");
        fragment.setArguments(bundle);
        return fragment;
    }

    // creation and initialization

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, which holds for a fragment made by newInstance.
        nightConfiguration = getArguments().getParcelable("MULTINIGHT_CONFIGURATION");
        offersGroupCodeStore = FilterType.fromBundle(getArguments(), "OFFERS_GROUP_CODE");

        screenSize = UiHelper.getRealDisplaySize(getActivity());
        listSize = UiHelper.getLargeImageSize(getActivity());
        searchSize = UiHelper.getSmallImageSize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflateLayout(inflater, R.layout.market_list_fragment, container);
        recyclerView = (MarketListRecyclerView) view.findViewById(R.id.market_list_fragment_recycler_view);
        ErrorReporter.assertNotNull(recyclerView);

        // After recreation the list saved by onSaveInstanceState is used instead of the arguments;
        // otherwise a missing list is replaced by an empty one.
        if (savedInstanceState != null) {
            countriesCrate = savedInstanceState.getParcelable("CountriesCrate");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                countriesCrate = bundle.getParcelable("countriesCrate");
            }
            if (countriesCrate == null) {
                countriesCrate = new CountriesCrate();
                countriesCrate.countries = new ArrayList<>();
            }
        }

        // Row heights follow the content width. For a width of 1080, the list row is round(1080 ×
        // 0.3888…) = 420 and the larger row is round(1080 × 0.6666…) = 720.
        Point screenSize = UiHelper.getContentSize(getActivity(), true, true);
        Point listSize = new Point(screenSize.x, (int) Math.round((double) screenSize.x * 0.3888888888888889));
        Point newListSize = new Point(screenSize.x, (int) Math.round((double) screenSize.x * 0.6666666666666666));

        // Read once here and given to both the adapter and the list; onActivityResult later turns
        // it off in both.
        boolean bannerShown = ObteRioModel.getInstance().isShareBannerEnabled(getActivity());
        adapter = new MarketListAdapter(getActivity(), getScreenName(), countriesCrate, screenSize, listSize, newListSize, bannerShown);

        recyclerView.setBannerShown(bannerShown);
        recyclerView.setSizes(screenSize, listSize, newListSize);
        recyclerView.setLayoutManager(new MarketListLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setCityChangeListener(new CityChangeListener(this));
        adapter.setOfferClickListener(new OfferClickListener(this));
        recyclerView.setOnExpandListener(new ExpandListener(this));

        // Fills an empty list from the cache; onStart repeats the same check, so a list that is
        // still empty then is fetched again.
        loadInitialData();

        return view;
    }

    /**
     * Resets after a refresh: hides progress, clears the refreshing flag so city picks are
     * accepted again, and collapses the open row.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        setProgressVisible(false);
        setRefreshing(false);
        recyclerView.collapseItem();
    }

    /**
     * Shows the cached country list at once when neither saved state nor the arguments brought
     * one.
     */
    private void loadInitialData() {
        if (countriesCrate == null || countriesCrate.countries == null || countriesCrate.countries.size() == 0) {
            fetchCountries();
        }
    }

    /**
     * While an offers search for a city runs, further city picks are ignored.
     */
    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    // loaders

    private void requestLocationOffers(CityCrate city) {
        // Asks for a position only when location is enabled. LocationResultListener then calls
        // loadOffers with coordinates, or falls back to loadOffersForCity when the request fails.
        if (LocationProvider.isLocationEnabled(getActivity())) {
            LocationProvider locationFinder = new LocationProvider(getActivity().getApplicationContext());
            locationFinder.requestLocation(new LocationResultListener(this,city));
        } else { // loads offers with no location info
            loadOffersForCity(city);
        }
    }

    private void loadOffersForCity(CityCrate city) {
        // Without a position the request carries latitude and longitude 0, 0.
        loadOffers(0, 0, city);
    }

    private void loadOffers(double latitude, double longitude, CityCrate city) {
        // Every offers request is tagged with this class, so this drops any search still running
        // and only the newest request's response is delivered.
        ObteRioApplication.getRequestQueue().cancelAll(MarketListFragment.class);    // cancel previous requests

        int checkinDay = nightConfiguration.checkInDateRel;
        int nightCount = nightConfiguration.nightCnt;

        // The image sizes come from the fields measured in onCreate. The three listeners receive
        // the success, failure and no-offers outcomes, and each of them clears the refreshing
        // flag.
        ApiRequest request = AppState.newOffersRequest().build(city.city_id, listSize.x, listSize.y, searchSize.x, searchSize.y, screenSize.x, screenSize.y,
                latitude, longitude, offersGroupCodeStore.groupCode, checkinDay, nightCount, getActivity(),
                new OffersLoadedListener(this,city),
                new OffersErrorListener(this),
                new OffersEmptyListener(this));
        request.setTag(MarketListFragment.class);

        ObteRioApplication.getRequestQueue().add(request);

        // Raised after queueing; from here until a listener answers, CityChangeListener ignores
        // picks.
        setRefreshing(true);
        finishLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When request 49 returns, the banner is turned off in both the adapter and the list,
        // whatever the model reports. The adapter is then given its own countries again so the
        // rows bind without the banner.
        if (requestCode == 49) {
            boolean wasBannerShown = ObteRioModel.getInstance().isShareBannerEnabled(getActivity());
            wasBannerShown = false;
            adapter.setBannerShown(wasBannerShown);
            recyclerView.setBannerShown(wasBannerShown);
            adapter.setCountries(adapter.getCountries());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OfferSelectionListener; otherwise the cast below throws
        // ClassCastException.
        ErrorReporter.assertTrue(activity instanceof OfferSelectionListener);
        offerSelectionListener = (OfferSelectionListener) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same check as loadInitialData; the adapter exists by now because onCreateView runs
        // before onStart.
        if (countriesCrate == null || countriesCrate.countries == null || countriesCrate.countries.size() == 0) {
            fetchCountries();
        }

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.countries");
        AnalyticsEvents.trackListView(getActivity(), this);
        PixelTracker.trackView(getActivity());
        SessionTracker.trackSession();

        // After 200 ms, DelayedLoadTask rebinds every row if the fragment is still added.
        new Handler().postDelayed(new DelayedLoadTask(this), 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resumes the shared image loader as the screen stops.
        ImageLoader.getInstance().resume();

        // Stopping sends the list a back-button event, the same call that onBackPressed makes.
        onNavigationEvent(NavigationAction.BACK_BUTTON);
    }

    // fetch data

    public void fetchCountries() {
        // Replaces the list with the model's cached copy and hands it to the adapter, so
        // onCreateView must have built the adapter first.
        countriesCrate = ObteRioModel.getInstance().getCachedCountryList(getActivity());
        adapter.setCountries(countriesCrate);
    }

    public CountriesCrate getCountries() {
        ErrorReporter.assertNotNull(countriesCrate);
        return countriesCrate;
    }

    @Override
    public String getScreenName() {
        return "List of countries";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateView reads back after recreation.
        outState.putParcelable("CountriesCrate", countriesCrate);
    }

    // listeners

    public interface OfferSelectionListener {
        /**
         * Receives the clicked offers and the city they were loaded for.
         */
        public void onOfferSelected(OffersCrate offers, CityCrate city);
    }

    public Object getCountriesCrate() {
        return getCountries();
    }

    OfferSelectionListener offerSelectionListener;

    /**
     * True from the moment an offers request is queued until its success, error or empty callback,
     * or refreshData, clears it.
     */
    boolean refreshing;

    @Override
    public boolean onNavigationEvent(NavigationAction event) {
        // The list decides whether it consumes the event, and its result is returned to the caller
        // unchanged.
        return recyclerView.onBackPressed(event);
    }

    @Override
    public boolean onBackPressed(NavigationAction action) {
        return onNavigationEvent(action);
    }

    /**
     * A city picked in the open country replaces the current one and its offers are looked up.
     */
    static class CityChangeListener implements MarketListAdapter.OnCityChangeListener {
        private final MarketListFragment fragment;

        CityChangeListener(MarketListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCityChanged(CityCrate city) {
            // Picks made while an offers request runs are dropped rather than queued, so the user
            // has to pick again.
            if (!fragment.refreshing) {
                fragment.city = city;
                fragment.requestLocationOffers(city);
            }
        }
    }

    /**
     * Taking the offers shown for the city hands them, with the city, to the host.
     */
    static class OfferClickListener implements MarketListAdapter.OnOfferClickListener {
        private final MarketListFragment fragment;

        OfferClickListener(MarketListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onOfferClick(OffersCrate offers) {
            // fragment.city holds the city the shown offers were loaded for, because
            // OffersLoadedListener sets it when they arrive.
            fragment.offerSelectionListener.onOfferSelected(offers, fragment.city);
        }
    }

    /**
     * An opened country starts with its first active city; the user may change it.
     */
    static class ExpandListener implements MarketListRecyclerView.OnExpandListener {
        private final MarketListFragment fragment;

        ExpandListener(MarketListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onExpand(int position, CountryCrate country) {
            // A country without a city list loads nothing, and so does one whose cities are all
            // inactive; later active cities are skipped. Unlike CityChangeListener, this path does
            // not check the refreshing flag.
            if (country.cities == null) {
                return;
            }
            for (CityCrate city : country.cities) {
                if (city.active_flag) {
                    fragment.city = city;
                    fragment.requestLocationOffers(city);
                    return;
                }
            }
        }
    }

    /**
     * With a location fix the offers come with distances; without one, for the city alone.
     */
    static class LocationResultListener implements LocationProvider.LocationCallback {
        private final MarketListFragment fragment;
        /**
         * Captured when the request is made, so a later pick does not change which city this
         * position is used for.
         */
        private final CityCrate city;

        LocationResultListener(MarketListFragment fragment, CityCrate city) {
            this.fragment = fragment;
            this.city = city;
        }

        @Override
        public void onLocationReceived(Location location) {
            fragment.loadOffers(location.getLatitude(), location.getLongitude(), city);
        }

        @Override
        public void onLocationFailed() {
            fragment.loadOffersForCity(city);
        }
    }

    /**
     * Puts the loaded offers into the adapter and clears the refreshing flag.
     */
    static class OffersLoadedListener implements Response.Listener<OffersCrate> {
        private final MarketListFragment fragment;
        private final CityCrate city;

        OffersLoadedListener(MarketListFragment fragment, CityCrate city) {
            this.fragment = fragment;
            this.city = city;
        }

        @Override
        public void onResponse(OffersCrate offers) {
            fragment.setRefreshing(false);
            // Sets the city again to the one this request was for. A clicked offer is then
            // reported with its own city, even if expanding another country changed the field in
            // the meantime.
            fragment.city = city;
            fragment.adapter.setOffers(offers);
        }
    }

    static class OffersErrorListener implements Response.ErrorListener {
        private final MarketListFragment fragment;

        OffersErrorListener(MarketListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.setRefreshing(false);
            // Showing the error is left to the base fragment's handleError.
            fragment.handleError(error);
        }
    }

    /**
     * A city without offers is not offered to the host; the user is told and may pick another.
     */
    static class OffersEmptyListener implements AppState.OffersRequestBuilder.EmptyListener {
        private final MarketListFragment fragment;

        OffersEmptyListener(MarketListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onNoOffers() {
            fragment.setRefreshing(false);
            // The toast needs an activity; a response that arrives after the fragment was detached
            // only clears the flag.
            if (fragment.isAdded()) {
                ToastHelper.makeToast(fragment.getActivity(), R.string.label_no_offers_message).show();
            }
        }
    }

    /**
     * Binds the rows again once the opening transition is over, so they take their final sizes.
     */
    static class DelayedLoadTask implements Runnable {
        private final MarketListFragment fragment;

        DelayedLoadTask(MarketListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Skipped when the fragment was removed during the 200 ms delay.
            if (fragment.isAdded()) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
