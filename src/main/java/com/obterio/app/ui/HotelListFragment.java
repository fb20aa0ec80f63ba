/*
 * Shows a paged, pull-to-refresh list of hotel offers and decides which search feeds it: a stored
 * place search (by place id or by polygon), a near-me search by coordinates, or a city search.
 * Each request is built by the host's OfferManager, tagged with this class so it can be cancelled
 * or checked as pending, and added to the app's shared request queue. First pages go through
 * showOffers, while later pages are passed straight to the adapter when the load-more row scrolls
 * into view. The host activity supplies the offer state and query token that decide whether more
 * pages exist, and SearchPreferences holds the live filters and search configuration. The flags
 * isLoading, isLoadingMore, forceReload and openingDetail carry refresh state between onResume,
 * onStop and the detail screen.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.GooglePlaceDetailsRequest;
import com.obterio.app.intent.UriIntent;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.OfferManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.manager.queue.TaggedRequestQueue;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.SearchConfigurationCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.offer.OffersCrateNetworkWrapper;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.model.crate.search.GooglePlaceDetailsCrate;
import com.obterio.app.model.crate.search.GooglePlacesCrate;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.ErrorLogger;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.adapter.recyclerview.HotelListAdapter;
import com.obterio.app.ui.adapter.recyclerview.HotelListLayoutManager;
import com.obterio.app.ui.callbacks.FiltersListener;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.classes.recycler_view.SpacingItemDecoration;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.HotelDetailIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lives inside an activity that must implement HostCallbacks, SearchListener and FiltersListener;
 * implementing RefreshListener lets the host start a refresh through onRefreshRequested.
 */
public class HotelListFragment extends BaseFragment implements RefreshListener {

    /**
     * Saved state is restored before the sizes are measured. The four Point values come from the
     * activity's display once per fragment instance and are passed to every offers request built
     * below, so they must be set before any load can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            restoreState(savedInstanceState);

        isLoadingMore = false;
        padding = UiHelper.getDisplaySizeThird(getActivity());
        contentSize = UiHelper.getSizeForSdk(getActivity());
        screenSize = UiHelper.getLargeImageSize(getActivity());
        // Derived from screenSize, so it has to come after the line above.
        listPadding = UiHelper.getAdjustedSize(getActivity(), screenSize);
        isLoading = false;

        // Without this flag onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * emptyView is cleared because a new layout is inflated here; an old reference would point
     * into the previous view tree, while null makes showEmptyState inflate the stub of the new
     * one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        emptyView = null;
        return inflateLayout(inflater, R.layout.hotel_list_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the same keys that getSavedState writes. forceReload is OR-ed in, so a reload
        // already owed through requestReload before the view existed is kept rather than
        // overwritten by a false argument.
        if (getArgs() != null) {
            filters = getArgs().getParcelable("NIGHT_CONFIGURATION_STATE");
            forceReload |= getArgs().getBoolean("FORCE_RELOAD");
            scrollToTop = getArgs().getBoolean("FORCE_SCROLL_TO_TOP_STATE");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.hotel_list_fragment_recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hotel_list_fragment_ptr_layout);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        DebugAssert.assertNotNull(recyclerView);
        DebugAssert.assertNotNull(refreshLayout);
        DebugAssert.assertNotNull(coordinatorLayout);

        layoutManager = new HotelListLayoutManager(getActivity());
        // The adapter gets the application context, the shared image loader and the precomputed
        // image and padding sizes; the click listener below is the only way from a list row to the
        // detail screen or to a banner link.
        adapter = new HotelListAdapter(getActivity().getApplicationContext(), ImageLoader.getInstance(), ObteRioApplication.getImageOptionsSecondary(), screenSize, listPadding, new HotelListAdapter.OnHotelClickListener() {
            @Override
            public void onOfferClick(View view, OfferCrate offer) {
                // Rows whose offer has no room record are ignored, because the offer id is read
                // from the room; such a click neither opens anything nor tracks anything.
                RoomTypeInfoCrate room = offer.getRoomCrate();
                if (room == null)
                    return;

                String offerId = room.offerId;

                OptimizelyTracker.OptimizelyEventTracker.trackHotelItemClicked();
                AnalyticsTracker.getInstance().trackOfferEvent(HotelListFragment.this, "hotel.item.clicked", offerId, offer.hotel.hotel_id);
                // With no network the offline state is shown instead of opening the detail screen.
                // The special-deal event is tracked only after the detail screen has been started,
                // and a user id of -1 is sent as null.
                if (!NetworkUtil.isNetworkAvailable(HotelListFragment.this.getActivity()))
                    showOfflineState(true);
                else {
                    openHotelDetail(offer);
                    if (room.promotion_deal_info_active_flag)
                        AnalyticsTracker.getInstance().trackSearchEvent(HotelListFragment.this, "special.deal.clicked.hotel.list", offerId, offer.hotel.hotel_id, (UserSessionManager.getInstance().getUserId() != -1 ? String.valueOf(UserSessionManager.getInstance().getUserId()) : null));
                }
            }

            @Override
            public void onBannerClick(View view, String uri) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelListFragment.this, "hotel_list.top_banner.click");
                OptimizelyTracker.OptimizelyEventTracker.trackTopBannerClick();
                // The banner's URI is handed to UriIntent, which starts whatever screen it
                // resolves to.
                new UriIntent(uri).start(getActivity());
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.activity_margin_2dp)));
        // Each scroll event runs these guards in order: a page load already running, no query
        // token for a next page, no visible row, or a last visible row that is not the load-more
        // row all stop it. isLoadingMore is set just before loadMoreOffers, so later scroll events
        // skip loading until a page listener, a failed location lookup or onStop clears it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isLoadingMore)
                    return;

                if (!host.getOfferState().hasQueryToken())
                    return;

                int position = layoutManager.findLastVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;

                // the last visible item is the load-more row
                int viewType = adapter.getItemViewType(position);
                if (viewType != 2)
                    return;

                AnalyticsTracker.getInstance().trackCityEventForScreen(HotelListFragment.this, "load.more.offers.triggered", getCity() != null ? getCity().city_id : -1);

                isLoadingMore = true;
                loadMoreOffers();
            }
        });
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.hotel_detail_panel_background);
        refreshLayout.setColorSchemeResources(R.color.palette_blue1);
        // The swipe spinner is dismissed at once; progress from here on is shown through
        // showLoading inside onRefresh, not by the swipe layout.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsTracker.getInstance().trackEventSimple(HotelListFragment.this, "refresh.list.of.hotels");
                hideRefresh();
                HotelListFragment.this.onRefresh();
            }
        });

        // Pull-to-refresh stays off until showOffers or onVisibilityChanged enables it, so a blank
        // screen can't be pulled before anything has been shown.
        setRefreshEnabled(false);

        // Restores the scroll position saved under RECYCLER_VIEW_STATE, after the adapter and
        // layout manager have been attached.
        if (getArgs() != null) {
            layoutManager.onRestoreInstanceState(getArgs().getParcelable("RECYCLER_VIEW_STATE"));
        }
    }

    private void hideRefresh() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the city from the host's shared offer state; it may be null and changes whenever
     * setCity runs, which is why most uses below fall back to -1.
     */
    private CityCrate getCity() {
        return host.getOfferState().getCity();
    }

    /**
     * openingDetail makes the next onStop skip host.setLoading(false) while the detail screen
     * covers the list. A clone of the current filters is kept, so onActivityResult with request
     * code 8 can tell whether the live filters changed meanwhile and then refresh.
     */
    private void openHotelDetail(OfferCrate offer) {
        openingDetail = true;
        filters = getFilters().clone();
        new HotelDetailIntent(getActivity(), offer, "Hotel List").start(this);
        ActivityTransitions.applySlideInTransition(getActivity());
    }

    /**
     * The context is cast to HostCallbacks and SearchListener; FiltersListener is only asserted.
     * host and titleListener are used from onStart on without null checks, so the fragment must be
     * attached to an activity implementing these interfaces.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        DebugAssert.assertTrue(context instanceof HostCallbacks);
        DebugAssert.assertTrue(context instanceof SearchListener);
        DebugAssert.assertTrue(context instanceof FiltersListener);

        host = (HostCallbacks) context;
        titleListener = (SearchListener) context;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends the screen-shown tracking events, then picks the toolbar title. A stored
        // configuration wins: a plain description is shown as it is, nearMe becomes the near-me
        // label, mapSearchResults or a null description become the map label. Without one, a named
        // city with both coordinates at 0 shows its name only if offers are loaded, and two
        // nonzero coordinates show the near-me label. For example latitude 13.7 with longitude 0
        // matches neither coordinate branch and gets the default title.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();

        try {
            int cityId = -1;
            if (getCity() != null) {
                cityId = getCity().city_id;
            }

            tracker.trackCityEventFor(this, "show.screen.hotels", cityId);

            FacebookHelper.FacebookEvents.logShowHotels(getActivity(), this);
            AppsFlyerTracker.AppsFlyerEvents.trackHotelsScreen(getActivity());

            if (getSearchConfig() != null) {
                if (getSearchConfig().desc != null && !getSearchConfig().desc.equals("nearMe") && !getSearchConfig().desc.equals("mapSearchResults")) {
                    titleListener.onQueryChanged(getSearchConfig().desc);
                } else if (getSearchConfig().desc != null && getSearchConfig().desc.equals("nearMe")) {
                    titleListener.onQueryChanged(getString(R.string.filter_nearme));
                } else if (getSearchConfig().desc != null && !getSearchConfig().desc.equals("nearMe") && getSearchConfig().desc.equals("mapSearchResults")) {
                    titleListener.onQueryChanged(getString(R.string.label_searched_via_map));
                } else {
                    titleListener.onQueryChanged(getResources().getString(R.string.label_searched_via_map));
                }
            } else if (getCity() != null && !getCity().name.equals("") && (latitude == 0) && (longitude == 0)) {
                if (getOffers().items.size() != 0) {
                    titleListener.onQueryChanged(getCity().name);
                } else {
                    titleListener.onQueryChanged(getString(R.string.win_title_hotel_quickly));
                }
            } else if ((latitude != 0) && (longitude != 0)) {
                titleListener.onQueryChanged(getResources().getString(R.string.filter_nearme));
            } else {
                titleListener.onQueryChanged(getString(R.string.win_title_hotel_quickly));
            }
        } catch (Exception exception) {
            tracker.logError(exception);
        }
    }

    public void onPositionSelected(int position) {
    }

    /**
     * host.setLoading(true) is undone by onStop unless a detail or booking screen is opening.
     * Cached offers from the host's state are redrawn at once, and a new request follows only when
     * forceReload is set or the offer state asks for a refresh; host.reloadOffers is called in
     * both cases.
     */
    @Override
    public void onResume() {
        super.onResume();

        host.setLoading(true);
        if (getOffers() != null)
            showOffers(getOffers());
        else
            showEmptyState(AppConstants.OfferUnavailableReason.SOLD_OUT);

        if (forceReload || host.getOfferState().shouldRefreshOffers())
            onRefresh();
        else
            showLoading(isLoading);

        host.reloadOffers();

        // One-shot flag from the arguments: it is cleared before scrolling, so a later resume
        // keeps the user's position.
        if (scrollToTop) {
            scrollToTop = false;
            recyclerView.scrollToPosition(0);
        }

        // Checked last, so the offline state is drawn over the list or empty state set up above.
        if (isOffline())
            showOfflineState(true);
    }

    /**
     * Without a view only a reload is recorded for the next onResume. Otherwise every queued
     * request tagged with this class is cancelled first, so a response from an older search is not
     * delivered over the new one. The source is chosen in this order: a stored non-near-me search,
     * a stored near-me search, kept coordinates, the current city, or none, in which case loading
     * is switched off.
     */
    @Override
    public void onRefresh() {
        if (!isViewReady()) {
            setRefreshing(false);
            requestReload();
        } else {
            ObteRioApplication.getRequestQueue().cancelAll(HotelListFragment.class);
            showOfflineState(false);
            isLoading = true;
            showLoading(true);
            // The owed reload is now running, so onResume must not start another one.
            forceReload = false;

            if (getSearchConfig() != null && !getSearchConfig().startPoint.equals("near_me")) {
                loadFromBundle(null);
            } else if (getSearchConfig() != null && getSearchConfig().startPoint.equals("near_me")) {
                // Coordinates of exactly 0 and 0 mean no position is kept; the fields start at 0
                // and setCity resets them to 0.
                if ((latitude == 0) && (longitude == 0)) {
                    LocationProvider locationProvider = new LocationProvider(getActivity());
                    locationProvider.requestLocation(new LocationProvider.LocationCallback() {
                        @Override
                        public void onLocationReceived(Location location) {
                            // loadOffersAt stores the fix in the fields, so later refreshes and
                            // next pages reuse it without a new location lookup.
                            loadOffersAt(location.getLatitude(), location.getLongitude());
                        }

                        @Override
                        public void onLocationFailed() {
                            isLoading = false;
                            setRefreshing(false);
                            showLoading(false);
                        }
                    });
                } else {
                    loadOffersAt(latitude, longitude);
                }
            } else if ((latitude != 0) && (longitude != 0)) {
                loadOffersAt(latitude, longitude);
            } else if (getCity() != null) {
                loadCity(getCity().city_id);
            } else {
                isLoading = false;
                setRefreshing(false);
                showLoading(false);
            }
        }
    }

    /**
     * Host-side entry point through RefreshListener; it behaves like a pull-to-refresh without the
     * tracking event or spinner reset.
     */
    @Override
    public void onRefreshRequested() {
        onRefresh();
    }

    /**
     * The coordinates are stored even when the view isn't ready, so the reload recorded here finds
     * them in onRefresh and takes a coordinate branch, unless a stored non-near-me search takes
     * priority there.
     */
    public void loadOffersAt(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (!isViewReady()) {
            setRefreshing(false);
            requestReload();
        } else {
            showLoading(true);
            loadNearOffers(latitude, longitude);
        }
    }

    /**
     * Switching city drops any stored place search and the kept coordinates, so onRefresh falls
     * through to the city branch. If the fragment is not resumed, the refresh is deferred through
     * requestReload until onResume.
     */
    public void setCity(CityCrate city) {
        host.getOfferState().setCity(city);
        SearchPreferences.getInstance().clearSearchConfig();
        latitude = 0d;
        longitude = 0d;
        if (!isResumed()) {
            setRefreshing(false);
            requestReload();
        } else {
            onRefresh();
        }
    }

    /**
     * A booking screen opens over the list: as for the detail screen, the host's state is kept
     * while the list stops.
     */
    public void onBookingRequested() {
        openingDetail = true;
    }

    /**
     * Read by onResume, which then calls onRefresh, and saved by getSavedState; onRefresh clears
     * it once a load actually starts.
     */
    public void requestReload() {
        forceReload = true;
    }

    /**
     * A city page is requested with 0 and 0 as its position.
     */
    private void loadCity(int cityId) {
        loadCityOffers(0, 0, cityId);
    }

    /**
     * Kept search position as boxed Doubles; comparisons with 0 unbox them, and only primitive
     * doubles are assigned in this class, so they never hold null here. Both at 0 means no
     * position.
     */
    private Double latitude = 0d, longitude = 0d;

    /**
     * Clears any stored place search before building the request, so a city load also ends a place
     * search for later calls to onRefresh and loadMoreOffers. It returns when the fragment is
     * detached, since getActivity() and the host state are needed below.
     */
    private void loadCityOffers(double latitude, double longitude, int cityId) {
        SearchPreferences.getInstance().clearSearchConfig();
        if (!isAdded()) {
            return;
        }
        ApiRequest request = host.getOfferState().loadOffers(cityId, contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, latitude, longitude, null,
                SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt,
                null, getFilters().getSortType(), getFilters().getPriceRange(), getFilters().getHotelCategories(), getFilters().getFacilities(),
                getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
            @Override
            public void onResponse(OffersCrateNetworkWrapper response) {
                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                // A first page replaces the list, so it scrolls to the top before showOffers
                // redraws; the title is then taken from the city the server returned in the
                // response.
                recyclerView.scrollToPosition(0);
                showOffers(response.data);
                titleListener.onQueryChanged(response.data.city.name);
                if (host.getOfferState().hasQueryToken())
                    adapter.showLoadMore();
                else
                    adapter.hideLoadMore();

                // The no-offers event carries the city id, or -1 without a city, and the URL of
                // the request that returned nothing.
                if (response.data.items == null || response.data.items.size() == 0) {
                    AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            // After handleError from the base fragment, the spinner, loading view and isLoading
            // are reset so the next pull or refresh can start a new load.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + volleyError.toString());
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                handleError(volleyError);
                setRefreshing(false);
                showLoading(false);
                isLoading = false;
            }
        }, new BaseJsonRequest.RequestOptions() {
        });
        // The class tag lets onRefresh and the place loaders cancel this request and lets onStop
        // ask whether it is still pending.
        request.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
    }

    /**
     * Public, so other code can start a near-me load directly. Unlike loadCityOffers it neither
     * checks isAdded nor clears the stored search configuration, so a near-me configuration is
     * still there for later next-page loads; the title is left as it was.
     */
    public void loadNearOffers(final double latitude, final double longitude) {
        // Near-me first page, through loadOffers as the city page.
        ApiRequest request = host.getOfferState().loadOffers(contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, latitude, longitude, SearchPreferences.getInstance().getCheckInDateString(),
                SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt, getFilters().getSortType(), getFilters().getPriceRange(),
                getFilters().getHotelCategories(), getFilters().getFacilities(), getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
            @Override
            public void onResponse(OffersCrateNetworkWrapper response) {
                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                recyclerView.scrollToPosition(0);
                showOffers(response.data);
                if (host.getOfferState().hasQueryToken())
                    adapter.showLoadMore();
                else
                    adapter.hideLoadMore();

                if (response.data.items == null || response.data.items.size() == 0) {
                    AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + volleyError.toString());
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                setRefreshing(false);
                showLoading(false);
                handleError(volleyError);
                isLoading = false;
            }
        }, new BaseJsonRequest.RequestOptions() {
        });
        request.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
    }

    /**
     * Chooses the next-page source with the same priority as onRefresh, with one difference: for a
     * city it first asks for a location fix and sends it with the city id, and falls back to a
     * city-only page at 0 and 0 when no fix arrives. When no branch applies, no request is sent.
     */
    private void loadMoreOffers() {
        if (getSearchConfig() != null && !getSearchConfig().startPoint.equals("near_me")) {
            loadSearchOffers();
        } else if (getSearchConfig() != null && getSearchConfig().startPoint.equals("near_me")) {
            if ((latitude == 0) && (longitude == 0)) {
                LocationProvider locationProvider = new LocationProvider(getActivity());
                locationProvider.requestLocation(new LocationProvider.LocationCallback() {
                    @Override
                    public void onLocationReceived(Location location) {
                        loadMoreNearOffers(location.getLatitude(), location.getLongitude());
                    }

                    @Override
                    public void onLocationFailed() {
                        isLoadingMore = false;
                    }
                });
            } else {
                loadMoreNearOffers(latitude, longitude);
            }
        } else if ((latitude != 0) && (longitude != 0)) {
            loadMoreNearOffers(latitude, longitude);
        } else if (getCity() != null) {
            LocationProvider locationProvider = new LocationProvider(getActivity());
            locationProvider.requestLocation(new LocationProvider.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    loadMoreOffersAt(location.getLatitude(), location.getLongitude(), getCity().city_id);
                }

                @Override
                public void onLocationFailed() {
                    loadMoreCityOffers(getCity().city_id);
                }
            });
        }
    }

    /**
     * Next pages of a place search need the resolved place details in the stored configuration;
     * without them the load-more row is hidden instead.
     */
    private void loadSearchOffers() {
        if (getSearchConfig().googlePlaceDetailsCrate != null) {
            if (getSearchConfig().googlePlaceDetailsCrate.use_place_id) {
                loadPlaceOffers(getSearchConfig().googlePlaceDetailsCrate.id);
            } else {
                loadPolygonOffers(getSearchConfig().googlePlaceDetailsCrate.polygon);
            }
        } else {
            adapter.hideLoadMore();
        }
    }

    /**
     * Next page of a polygon search, sent with -1 for the city and 0 and 0 for the position, the
     * same values loadFromBundle uses for the first polygon page.
     */
    private void loadPolygonOffers(List<LatLngModel> polygon) {
        ApiRequest request = host.getOfferState().loadMoreOffers(-1, contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, 0, 0, polygon,
                SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt,
                getFilters().getSortType(), getFilters().getPriceRange(), getFilters().getHotelCategories(), getFilters().getFacilities(),
                getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
            @Override
            public void onResponse(OffersCrateNetworkWrapper response) {
                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                isLoadingMore = false;
                // A next page goes straight to the adapter and skips showOffers, so the empty
                // state, the title and host.onOffersLoaded are not touched by later pages.
                adapter.updateOffers(response.data, getFilters());
                // The load-more row is only ever hidden here: while a query token remains, the row
                // shown for the previous page stays in place.
                if (!host.getOfferState().hasQueryToken())
                    adapter.hideLoadMore();

                if (response.data.items == null || response.data.items.size() == 0) {
                    AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + volleyError.toString());
                isLoadingMore = false;
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                setRefreshing(false);
                handleError(volleyError);
                isLoading = false;
            }
        }, null);

        request.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
        // The started event is tracked after the request is queued, whereas the triggered event in
        // the scroll listener fires before any location lookup.
        AnalyticsTracker.getInstance().trackCityEventForScreen(this, "load.more.offers.started", getCity() != null ? getCity().city_id : -1);
    }

    /**
     * Next page of a search by place id, sent with -1 for the city and 0 and 0 for the position.
     */
    private void loadPlaceOffers(String id) {

        ApiRequest request = host.getOfferState().loadMoreOffers(-1, contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, 0, 0, id,
                SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt,
                getFilters().getSortType(), getFilters().getPriceRange(), getFilters().getHotelCategories(), getFilters().getFacilities(),
                getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
            @Override
            public void onResponse(OffersCrateNetworkWrapper response) {
                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                isLoadingMore = false;
                adapter.updateOffers(response.data, getFilters());
                if (!host.getOfferState().hasQueryToken())
                    adapter.hideLoadMore();

                if (response.data.items == null || response.data.items.size() == 0) {
                    AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + volleyError.toString());
                isLoadingMore = false;
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                setRefreshing(false);
                handleError(volleyError);
                isLoading = false;
            }
        }, null);

        request.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
        AnalyticsTracker.getInstance().trackCityEventForScreen(this, "load.more.offers.started", getCity() != null ? getCity().city_id : -1);
    }

    /**
     * Next near-me page. The coordinates may be a fresh fix from loadMoreOffers and are not
     * written to the latitude and longitude fields.
     */
    private void loadMoreNearOffers(double latitude, double longitude) {
        ApiRequest request = host.getOfferState().loadMoreOffers(contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, latitude, longitude, SearchPreferences.getInstance().getCheckInDateString(),
                SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt, getFilters().getSortType(), getFilters().getPriceRange(),
                getFilters().getHotelCategories(), getFilters().getFacilities(), getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
            @Override
            public void onResponse(OffersCrateNetworkWrapper response) {
                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                isLoadingMore = false;
                adapter.updateOffers(response.data, getFilters());
                if (!host.getOfferState().hasQueryToken())
                    adapter.hideLoadMore();

                if (response.data.items == null || response.data.items.size() == 0) {
                    AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + volleyError.toString());
                isLoadingMore = false;
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                setRefreshing(false);
                handleError(volleyError);
                isLoading = false;
            }
        }, new BaseJsonRequest.RequestOptions() {
        });
        request.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
        AnalyticsTracker.getInstance().trackCityEventForScreen(this, "load.more.offers.started", getCity() != null ? getCity().city_id : -1);
    }

    /**
     * Fallback when no location fix arrived: the city id with 0 and 0 as the position.
     */
    private void loadMoreCityOffers(int cityId) {
        loadMoreOffersAt(0, 0, cityId);
    }

    /**
     * Next city page, optionally with the device position from loadMoreOffers; every next-page
     * listener clears isLoadingMore in both the response and the error path.
     */
    private void loadMoreOffersAt(double latitude, double longitude, int cityId) {
        ApiRequest request = host.getOfferState().loadMoreOffers(cityId, contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, latitude, longitude,
                SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt,
                getFilters().getSortType(), getFilters().getPriceRange(), getFilters().getHotelCategories(), getFilters().getFacilities(),
                getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
            @Override
            public void onResponse(OffersCrateNetworkWrapper response) {
                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                isLoadingMore = false;
                adapter.updateOffers(response.data, getFilters());
                if (!host.getOfferState().hasQueryToken())
                    adapter.hideLoadMore();

                if (response.data.items == null || response.data.items.size() == 0) {
                    AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + volleyError.toString());
                isLoadingMore = false;
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                setRefreshing(false);
                handleError(volleyError);
                isLoading = false;
            }
        }, new BaseJsonRequest.RequestOptions() {
        });
        request.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
        AnalyticsTracker.getInstance().trackCityEventForScreen(this, "load.more.offers.started", getCity() != null ? getCity().city_id : -1);
    }


    /**
     * The live filters always come from the SearchPreferences singleton; the filters field only
     * holds a snapshot used for comparison and saved state.
     */
    private FiltersConfigurationCrate getFilters() {
        return SearchPreferences.getInstance().getFilters();
    }

    /**
     * Comes from the host's offer state and may be null before any load; onResume checks it before
     * drawing.
     */
    private OffersCrate getOffers() {
        return host.getOfferState().getOffers();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If a tagged request is still queued when the list stops, restoreFilters is called and,
     * unless it was a next-page load, a reload is requested so onResume fetches again; this check
     * needs the TaggedRequestQueue variant. Afterwards the spinner, list visibility and both
     * loading flags are reset and the title listener closed. host.setLoading(false) is skipped
     * once after openHotelDetail or onBookingRequested set openingDetail.
     */
    @Override
    public void onStop() {
        if (ObteRioApplication.getRequestQueue() instanceof TaggedRequestQueue) {
            TaggedRequestQueue queue = (TaggedRequestQueue) ObteRioApplication.getRequestQueue();
            if (queue.isPending(HotelListFragment.class)) {
                SearchPreferences.getInstance().restoreFilters();

                if (!isLoadingMore)
                    requestReload();
            }
        }
        super.onStop();
        setRefreshing(false);
        showOffersList();
        isLoading = false;
        isLoadingMore = false;
        titleListener.onClose();

        if (openingDetail)
            openingDetail = false;
        else
            host.setLoading(false);
    }

    /**
     * onRefresh reads the current filters from SearchPreferences when it builds the request.
     */
    public void onFiltersChanged(FiltersConfigurationCrate filters, boolean requestFocus) {
        onRefresh();
    }

    /**
     * Common path for every first page and for cached offers on resume: hides the empty-state
     * views, enables pull-to-refresh, passes the offers with the current filters to the adapter,
     * then chooses the empty or list view by item count. offers, its items and its city must be
     * non-null. host.onOffersLoaded is called after isLoading is cleared.
     */
    public void showOffers(OffersCrate offers) {
        hideEmptyState();
        setRefreshEnabled(true);
        setRefreshing(false);
        showLoading(false);

        FiltersConfigurationCrate filters = getFilters();
        adapter.updateOffers(offers, filters);

        AnalyticsTracker.getInstance().trackOffersShown(this, GeneralUtils.getOfferIds(offers), GeneralUtils.countOfflinePayment(offers, filters));
        // The search event carries the hotel ids of only the first 10 offers, together with the
        // city and country names.
        FacebookHelper.FacebookEvents.logSearch(getActivity(), GeneralUtils.toHotelIdJsonArray(GeneralUtils.limitList(offers.items, 10)), offers.city.name, offers.getCountryName());
        if (host.getOfferState().hasQueryToken())
            adapter.showLoadMore();
        else
            adapter.hideLoadMore();

        // An empty page shows the SOLD_OUT variant, which hides the title and shows the generic
        // no-offers text.
        if (offers.items.size() == 0)
            showEmptyState(AppConstants.OfferUnavailableReason.SOLD_OUT);
        else
            showOffersList();

        isLoading = false;
        host.onOffersLoaded(offers);
        SalesForceTracker.addLocationAttributes(offers.city.name, offers.getCountryName(), offers.city.city_id, offers.getCountryId());
    }

    /**
     * The null checks let onStop call this even after the view has been destroyed.
     */
    private void showOffersList() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);

        if (recyclerView != null)
            setListVisible(true);
    }

    /**
     * The no-hotel layout is inflated from its ViewStub only the first time after each
     * onCreateView; afterwards the cached emptyView is simply made visible. SOLD_OUT and
     * CITY_UNKNOWN hide the title, LOCATION_UNKNOWN sets both texts, and NO_OFFER_FROM_LOCATION
     * shows only a title; any other reason keeps the texts of the previous call with the title
     * visible.
     */
    private void showEmptyState(AppConstants.OfferUnavailableReason reason) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            ViewStub emptyViewStub = (ViewStub) getRootView().findViewById(R.id.hotel_list_fragment_no_hotel_viewstub);
            emptyViewStub.inflate();
            emptyView = getRootView().findViewById(R.id.layout_no_hotel_screen_layout);
            DebugAssert.assertNotNull(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) emptyView.findViewById(R.id.layout_no_hotel_screen_title);
        TextView detail = (TextView) emptyView.findViewById(R.id.layout_no_hotel_screen_detail);
        GeneralUtils.applyFontTextView(title);
        GeneralUtils.applyFontTextView(detail);
        DebugAssert.assertNotNull(title);
        DebugAssert.assertNotNull(detail);
        title.setVisibility(View.VISIBLE);

        // Tracked on every call, including from onResume when no cached offers exist.
        AnalyticsTracker.getInstance().trackEventSimple(this, "offers.search.no.offers.available");

        if (reason == AppConstants.OfferUnavailableReason.SOLD_OUT || reason == AppConstants.OfferUnavailableReason.CITY_UNKNOWN) {
            title.setVisibility(View.GONE);
            detail.setText(R.string.label_no_offers_message_4);
        } else if (reason == AppConstants.OfferUnavailableReason.LOCATION_UNKNOWN) {
            title.setText(R.string.label_location_not_available_header);
            detail.setText(R.string.label_seems_like_no_location);
        } else if (reason == AppConstants.OfferUnavailableReason.NO_OFFER_FROM_LOCATION) {
            title.setText(R.string.label_no_offers_message);
            detail.setText(null);
        }

        showLoading(false);
        setListVisible(false);
    }

    /**
     * The swipe layout is hidden together with the list, so pull-to-refresh can't be used while
     * the empty state shows.
     */
    private void setListVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 49 only redraws the rows. Request code 8 refreshes when the live filters
        // differ from the snapshot taken in openHotelDetail.
        if (requestCode == 49) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 8) {
            FiltersConfigurationCrate filters = getFilters();
            if (!filters.equals(this.filters))
                onFiltersChanged(filters, false);
        }
    }

    @Override
    public String getTitle() {
        return "List of hotels";
    }

    /**
     * Only the scroll position, the filters snapshot and forceReload are saved, under the keys
     * onViewCreated reads back; scrollToTop is not part of this state.
     */
    @Override
    protected Bundle getSavedState() {
        super.getSavedState();
        Bundle state = new Bundle();

        state.putParcelable("RECYCLER_VIEW_STATE", layoutManager != null ? layoutManager.onSaveInstanceState() : null);
        state.putParcelable("NIGHT_CONFIGURATION_STATE", filters);
        state.putBoolean("FORCE_RELOAD", forceReload);

        return state;
    }

    /**
     * While hidden, pull-to-refresh is off and the host's loading flag is cleared; when shown
     * again both are turned back on, even if no offers have been drawn yet.
     */
    @Override
    protected void onVisibilityChanged(boolean hidden, boolean savedState) {
        super.onVisibilityChanged(hidden, savedState);

        setRefreshEnabled(!hidden);
        host.setLoading(!hidden);
    }

    /**
     * Null-guarded because onRefresh, loadOffersAt and setCity can reach this before the view
     * exists.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(refreshing);
    }

    private void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null)
            refreshLayout.setEnabled(enabled);
    }

    /**
     * With a bundle, a place search arrives either already resolved under placeDetailsCrate, which
     * is stored and loaded at once, or as plain startPoint, placeId and desc strings, which are
     * stored before the place details are fetched. With null, as from onRefresh, the stored
     * configuration is reused: resolved details go straight to an offers request, otherwise the
     * details are fetched first.
     */
    public void loadFromBundle(Bundle state) {
        if (state != null) {
            if (state.getParcelable("placeDetailsCrate") != null) {
                showLoading(true);

                final GooglePlacesCrate placesCrate = state.getParcelable("placeDetailsCrate");
                restorePlaceDetails(state, placesCrate);
                titleListener.onQueryChanged(placesCrate.place_description);
                // The parcel must carry resolved details: googlePlaceDetailsCrate is dereferenced
                // here without a check.
                if (placesCrate.googlePlaceDetailsCrate.use_place_id) {
                    loadPlaceIdOffers(placesCrate.googlePlaceDetailsCrate.id);
                } else {
                    loadOffersInPolygon(0, 0, placesCrate.googlePlaceDetailsCrate.polygon);
                }
            } else {
                restorePlaceFromBundle(state);
                titleListener.onQueryChanged(state.getString("desc"));
                loadPlaceDetails();
            }
        } else {
            if (getSearchConfig().googlePlaceDetailsCrate != null) {
                if (getSearchConfig().googlePlaceDetailsCrate.use_place_id) {
                    loadPlaceIdOffers(getSearchConfig().googlePlaceDetailsCrate.id);
                } else {
                    loadOffersInPolygon(0, 0, getSearchConfig().googlePlaceDetailsCrate.polygon);
                }
            } else {
                loadPlaceDetails();
            }
        }
    }

    /**
     * Resolves the stored place id into details, starts the matching offers request, then saves
     * the details through applyPlaceDetails, so later refreshes and next pages find them in the
     * configuration and skip this fetch. The request is tagged, so a refresh cancels it.
     */
    private void loadPlaceDetails() {
        GooglePlaceDetailsRequest googlePlaceDetailsRequest = ObteRioModel.getInstance().getRequestFactory().createPlaceDetailsRequest(getActivity(), getSearchConfig().id
                , new Response.Listener<GooglePlaceDetailsCrate>() {
            @Override
            public void onResponse(GooglePlaceDetailsCrate response) {
                if (response.use_place_id) {
                    loadPlaceIdOffers(response.id);
                } else {
                    loadOffersInPolygon(0, 0, response.polygon);
                }
                applyPlaceDetails(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorLogger.logNetworkError(getActivity(), volleyError);
                handleError(volleyError);
                showLoading(false);
            }
        });
        showLoading(true);
        googlePlaceDetailsRequest.setTag(HotelListFragment.class);
        ObteRioApplication.getRequestQueue().add(googlePlaceDetailsRequest);
    }

    /**
     * Attaches the resolved details to the stored configuration and saves it back; nothing is
     * saved if the configuration was cleared in the meantime, for example by setCity.
     */
    private void applyPlaceDetails(GooglePlaceDetailsCrate details) {
        if (getSearchConfig() != null) {
            SearchConfigurationCrate placeDetails = getSearchConfig();
            placeDetails.googlePlaceDetailsCrate = details;
            saveSearchConfig(placeDetails);
        }
    }

    /**
     * Does nothing when detached. Every tagged request, including a running next-page load, is
     * cancelled just before this one is queued, so only one tagged request remains.
     */
    private void loadPlaceIdOffers(String place) {
        if (isAdded()) {
            ApiRequest request = host.getOfferState().loadOffers(-1, contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, 0, 0, place,
                    SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt,
                    getFilters().getSortType(), getFilters().getPriceRange(), getFilters().getHotelCategories(), getFilters().getFacilities(),
                    getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
                @Override
                public void onResponse(OffersCrateNetworkWrapper response) {

                    AppLog.logMessage("HotelListFragment", "HotelListFragment.onResponse size: " + response.data.items.size());
                    // An empty result still goes through showOffers, which shows the empty state;
                    // the scroll reset and load-more toggle are only done for a non-empty result.
                    if (response.data.items.size() == 0) {
                        if (response.data.items == null || response.data.items.size() == 0) {
                            showOffers(response.data);
                            AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                        }
                    } else {
                        recyclerView.scrollToPosition(0);
                        showOffers(response.data);
                        if (host.getOfferState().hasQueryToken())
                            adapter.showLoadMore();
                        else
                            adapter.hideLoadMore();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleError(volleyError);
                    showLoading(false);
                    ErrorLogger.logNetworkError(getActivity(), volleyError);
                }
            }, new BaseJsonRequest.RequestOptions() {
            });
            request.setTag(HotelListFragment.class);
            ObteRioApplication.getRequestQueue().cancelAll(HotelListFragment.class);
            ObteRioApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Every call in this class passes 0 and 0 as the position along with the polygon; like
     * loadPlaceIdOffers it cancels the other tagged requests before queueing.
     */
    private void loadOffersInPolygon(double latitude, double longitude, List<LatLngModel> polygon) {
        if (isAdded()) {
            ApiRequest request = host.getOfferState().loadOffers(-1, contentSize.x, contentSize.y, screenSize.x, screenSize.y, padding.x, padding.y, latitude, longitude, polygon,
                    SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(), getFilters().roomCnt,
                    getFilters().getSortType(), getFilters().getPriceRange(), getFilters().getHotelCategories(), getFilters().getFacilities(),
                    getActivity(), new Response.Listener<OffersCrateNetworkWrapper>() {
                @Override
                public void onResponse(OffersCrateNetworkWrapper response) {

                    AppLog.logMessage("HotelListFragment", "HotelListFragment.onResponse size: " + response.data.items.size());
                    if (response.data.items.size() == 0) {
                        if (response.data.items == null || response.data.items.size() == 0) {
                            showOffers(response.data);
                            AnalyticsTracker.getInstance().trackNoOffers(HotelListFragment.this, getCity() != null ? getCity().city_id : -1, response.request.getUrl());
                        }
                    } else {
                        recyclerView.scrollToPosition(0);
                        showOffers(response.data);
                        if (host.getOfferState().hasQueryToken())
                            adapter.showLoadMore();
                        else
                            adapter.hideLoadMore();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleError(volleyError);
                    showLoading(false);
                    ErrorLogger.logNetworkError(getActivity(), volleyError);
                }
            }, new BaseJsonRequest.RequestOptions() {
            });
            request.setTag(HotelListFragment.class);
            ObteRioApplication.getRequestQueue().cancelAll(HotelListFragment.class);
            ObteRioApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Builds a new configuration from the bundle's strings and replaces the stored one; without a
     * startPoint nothing is saved, and loadPlaceDetails then uses whatever configuration was
     * stored before.
     */
    private void restorePlaceFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("startPoint") != null) {
            SearchConfigurationCrate config = new SearchConfigurationCrate();
            config.startPoint = savedInstanceState.getString("startPoint");
            config.id = savedInstanceState.getString("placeId");
            config.desc = savedInstanceState.getString("desc");
            saveSearchConfig(config);
        }
    }

    /**
     * Same as restorePlaceFromBundle, but id, description and details come from the resolved
     * parcel; only startPoint is read from the bundle.
     */
    private void restorePlaceDetails(Bundle savedInstanceState, GooglePlacesCrate details) {
        if (savedInstanceState != null && details != null && savedInstanceState.getString("startPoint") != null) {
            SearchConfigurationCrate config = new SearchConfigurationCrate();
            config.startPoint = savedInstanceState.getString("startPoint");
            config.id = details.place_id;
            config.desc = details.place_description;
            config.googlePlaceDetailsCrate = details.googlePlaceDetailsCrate;
            saveSearchConfig(config);
        }
    }

    private SearchConfigurationCrate getSearchConfig() {
        return SearchPreferences.getInstance().getSearchConfig();
    }

    private void saveSearchConfig(SearchConfigurationCrate config) {
        SearchPreferences.getInstance().saveSearchConfig(config);
    }

    /**
     * Hides the separate empty_state_image and empty_state_text views, not the inflated no-hotel
     * layout, which showOffersList hides. Both views must exist in the root view.
     */
    public void hideEmptyState() {
        ImageView emptyStateImage = (ImageView) getRootView().findViewById(R.id.empty_state_image);
        TextView emptyStateText = (TextView) getRootView().findViewById(R.id.empty_state_text);
        emptyStateImage.setVisibility(View.GONE);
        emptyStateText.setVisibility(View.GONE);
    }

    /**
     * setLoading is driven by onResume, onStop and visibility changes; getOfferState returns the
     * OfferManager that holds offers, city and query token and builds every offers request;
     * onOffersLoaded receives each first page that showOffers draws; reloadOffers is called on
     * every resume.
     */
    public interface HostCallbacks {
        void setLoading(boolean value);

        void reloadOffers();

        OfferManager getOfferState();

        void onOffersLoaded(OffersCrate offers);
    }

    /**
     * Inflated lazily from the ViewStub and null until the first empty state after each
     * onCreateView.
     */
    private View emptyView;

    /**
     * scrollToTop is one-shot from the arguments; forceReload marks a refresh owed to the next
     * onResume; isLoading marks a running first page; isLoadingMore marks a running next page and
     * blocks the scroll trigger; openingDetail makes the next onStop keep the host's loading flag.
     */
    private boolean scrollToTop;
    private boolean forceReload;
    private boolean isLoading;
    private boolean isLoadingMore;
    private boolean openingDetail;

    /**
     * Snapshot of the filters taken when a detail screen opens, compared in onActivityResult and
     * saved by getSavedState.
     */
    private FiltersConfigurationCrate filters;
    private HotelListAdapter adapter;
    private HotelListLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SearchListener titleListener;
    private HostCallbacks host;

    /**
     * Display-derived sizes set once in onCreate and sent with every offers request; screenSize
     * and listPadding also go to the adapter.
     */
    private Point screenSize;
    private Point listPadding;
    private Point padding;
    private Point contentSize;
}
