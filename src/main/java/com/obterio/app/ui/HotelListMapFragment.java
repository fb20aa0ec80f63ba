/*
 * Shows hotel search results as pins on a Google map, with a sliding strip that presents one
 * hotel's offer, and lets the user search again in the area in view. onStart uses the session's
 * offers and the forceReload and pendingReset flags to decide whether to reload.
 * onRefreshRequested picks a search source (place id, polygon, city id, device location or visible
 * region) and passes it to requestHotels, whose Volley response redraws the pins and fits the
 * camera. Tapping a pin calls loadOfferForHotel, whose result showOffer writes into the strip, and
 * tapping the strip opens hotel detail. The host activity must implement MapHostCallbacks and
 * SearchListener. A local copy of the search configuration is compared with the saved one on back,
 * so the user can choose to keep a search drawn on the map.
 */
package com.obterio.app.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.AvailableHotelsRequest;
import com.obterio.app.api.request.HotelInventoryRequest;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.OfferManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.SearchConfigurationCrate;
import com.obterio.app.model.crate.city.HotelCrate;
import com.obterio.app.model.crate.city.HotelsCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.model.crate.search.GooglePlaceDetailsCrate;
import com.obterio.app.tracking.ErrorLogger;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.RequestFilter;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.classes.MapItemHotel;
import com.obterio.app.ui.classes.map.BigPin;
import com.obterio.app.ui.classes.map.HotelListMapDelegate;
import com.obterio.app.ui.classes.map.HotelListMapManager;
import com.obterio.app.ui.classes.map.LiteMapItem;
import com.obterio.app.ui.classes.map.LocatedPin;
import com.obterio.app.ui.classes.map.MapItem;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.SnackbarHelper;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.HotelDetailIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.PermissionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;
import java.util.Map;

/**
 * Works between onAttach, which stores the host callbacks, and onStop, which cancels requests and
 * animators. Most methods read the session, city and offers through hostCallbacks, so they can
 * only run while a host is attached.
 */
public class HotelListMapFragment extends BaseMapFragment implements RequestFilter, RefreshListener {

    private static final String LAST_OFFER_CRATE_STATE = "LAST_OFFER_CRATE_STATE";
    private static final String FORCE_RELOAD_STATE = "FORCE_RELOAD_STATE";
    private static final String LAST_CAMERA_POSITION_STATE = "LAST_CAMERA_POSITION_STATE";
    private static final String LAST_NIGHT_CONFIGURATION_STATE = "LAST_NIGHT_CONFIGURATION_STATE";
    private static final String LAST_SEARCH_CONFIGURATION_STATE = "LAST_SEARCH_CONFIGURATION_STATE";

    /**
     * Owns the map, its markers and the camera; every pin, padding and camera call in this class
     * goes through it.
     */
    private HotelListMapDelegate pinManager;
    /**
     * Set by onRefreshRequested when it runs while the fragment is not added. onStart then takes
     * the full reload branch instead of reusing the session's offers.
     */
    private boolean forceReload;
    /**
     * Camera to restore after a stop or a recreation. It also acts as a flag: requestHotels fits
     * the camera to the results only while this is null, so resetMapState nulls it to get a fresh
     * fit.
     */
    private CameraPosition cameraPosition;
    /**
     * Copy of the filters taken just before hotel detail opens, so onActivityResult can tell
     * whether they were changed there.
     */
    private FiltersConfigurationCrate lastFilters;
    /**
     * Set by resetMapState and consumed once by onStart, which hides the strip and reloads, then
     * clears it.
     */
    private boolean pendingReset;
    /**
     * Offer shown in the strip. setPanelExpanded(false) clears it, so it is non-null only while
     * the strip may be open.
     */
    private OfferCrate selectedOffer;
    private MapItemHotel itemHotel;
    private CoordinatorLayout coordinatorLayout;
    private SlidingUpPanelLayout slidingPanel;
    private Button searchHereButton;
    /**
     * Image size for the strip, also sent with offer requests together with mapSize and
     * windowSize.
     */
    private Point screenSize;

    private Point mapSize;
    private Point windowSize;
    private Handler handler;
    private Animator showAnimator;
    private Animator hideAnimator;
    private MapHostCallbacks hostCallbacks;
    private Snackbar noOffersSnackbar;
    private SearchConfigurationCrate searchConfiguration;
    /**
     * Half the activity margin in pixels. It is the base unit of every map padding value.
     */
    private int halfMargin;
    Double latitude = 0.0;
    Double longitude = 0.0;

    /**
     * Set by showOffer from the room crate's promotion flag, so that a strip tap can report a
     * special-deal click with dealOfferId.
     */
    private boolean specialDeal = false;
    private String dealOfferId;
    /**
     * Zoom recorded when the camera was last fitted to results. shouldReloadOnZoom measures zoom
     * changes from this value.
     */
    private double zoomLevel = 0;
    /**
     * True from the delayed reload in centerMapOn until requestHotels gets a response or an error.
     * While it is true, zoom changes do not start another reload.
     */
    private boolean fetching = false;
    private Context context;
    private SearchListener titleHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sizes and the pin manager are built here, not in onCreateView, because loadOfferForHotel
        // and the strip binding read them later.
        super.onCreate(savedInstanceState);
        pinManager = new HotelListMapDelegate(getActivity());
        screenSize = UiHelper.getLargeImageSize(getActivity());
        mapSize = UiHelper.getSizeForSdk(getActivity());
        windowSize = UiHelper.getDisplaySizeThird(getActivity());
        handler = new Handler();
        halfMargin = getResources().getDimensionPixelSize(R.dimen.activity_margin_half);
        // On recreation every field comes back from the keys written in onSaveInstanceState.
        // LAST_NIGHT_CONFIGURATION_STATE holds lastFilters.
        if (savedInstanceState != null) {
            forceReload = savedInstanceState.getBoolean(FORCE_RELOAD_STATE);
            selectedOffer = savedInstanceState.getParcelable(LAST_OFFER_CRATE_STATE);
            cameraPosition = savedInstanceState.getParcelable(LAST_CAMERA_POSITION_STATE);
            lastFilters = savedInstanceState.getParcelable(LAST_NIGHT_CONFIGURATION_STATE);
            searchConfiguration = savedInstanceState.getParcelable(LAST_SEARCH_CONFIGURATION_STATE);
        } else {
            // A first start takes a clone of the saved search configuration. This screen can then
            // replace its own copy, through setPolygonSearch, while the saved one stays as it was,
            // and isSearchUnchanged compares the two on back. If there is no saved configuration
            // or the clone fails, the field is null, which isSearchUnchanged treats as unchanged.
            try {
                if(SearchPreferences.getInstance().getSearchConfig()!= null) {
                    searchConfiguration = (SearchConfigurationCrate) SearchPreferences.getInstance().getSearchConfig().clone();
                } else {
                    searchConfiguration = null;
                }
            } catch (CloneNotSupportedException e) {
                searchConfiguration = null;
            }
        }
        // Needed for onCreateOptionsMenu to be called, which inflates the close menu.
        setHasOptionsMenu( true );
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = createView(inflater, R.layout.hotel_list_map_fragment, container);
        coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coordinator_layout);
        slidingPanel = (SlidingUpPanelLayout) root.findViewById(R.id.hotel_list_map_fragment_sliding_panel_parent);
        itemHotel = (MapItemHotel) root.findViewById(R.id.hotel_list_map_fragment_item_hotel);
        searchHereButton = (Button) root.findViewById(R.id.hotel_list_map_fragment_search_here_btn);
        DebugAssert.assertNotNull(coordinatorLayout);
        DebugAssert.assertNotNull(slidingPanel);
        DebugAssert.assertNotNull(itemHotel);
        DebugAssert.assertNotNull(searchHereButton);
        GeneralUtils.applyFontButton(searchHereButton);
        // As the strip slides, the map's bottom padding follows its top edge, so the map controls
        // and the fitted camera stay above it.
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                adjustMapPadding();
            }

        });
        // With touch off the panel cannot be dragged by the user; only setPanelExpanded opens or
        // hides it.
        slidingPanel.setTouchEnabled(false);

        itemHotel.bind(screenSize, ImageLoader.getInstance(), ObteRioApplication.getImageOptionsSecondary());
        // A strip tap does nothing unless an offer is shown. Before opening detail it snapshots
        // the filters into lastFilters, and it reports a special deal and whether the focused pin
        // is a big or a small one.
        itemHotel.setListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(selectedOffer != null) {
                    lastFilters = getFilters().clone();
                    HotelDetailIntent intent = new HotelDetailIntent(getActivity(), selectedOffer, "Map");
                    intent.start(HotelListMapFragment.this);
                    if (specialDeal) {
                        AnalyticsTracker.getInstance().trackSearchEvent(HotelListMapFragment.this,
                                "special.deal.clicked.map",
                                dealOfferId,
                                -1,
                                UserSessionManager.getInstance().getUserId() != -1 ?
                                        String.valueOf(UserSessionManager.getInstance().getUserId()) : null);
                    }

                    ActivityTransitions.applySlideInTransition(getActivity());
                    Map.Entry<Marker, MapItem> entry = pinManager.getFocusedMarkerEntry();
                    if (entry != null) {
                        MapItem focusedItem = entry.getValue();
                        if (focusedItem instanceof BigPin) {
                            AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.big.pin.strip.clicked");
                            OptimizelyTracker.OptimizelyEventTracker.trackBigPinStripClicked();
                        } else if (focusedItem instanceof LiteMapItem) {
                            AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.small.pin.strip.clicked");
                            OptimizelyTracker.OptimizelyEventTracker.trackSmallPinStripClicked();
                        } else {
                            DebugAssert.fail(); // big and small pins only
                        }
                    }
                }
            }
        });

        // The GoogleMap arrives asynchronously. Marker, click and camera listeners only exist once
        // attachMap and setupMap have run in this callback.
        getMapView().getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap map) {
                pinManager.attachMap(map, new HotelListMapManager.MapEventListener() {
                    @Override
                    public void onVisibleRegionChanged(List<LatLngModel> visibleRegionLatLngBounds) {
                        animateSearchHere(true, true);
                        OptimizelyTracker.OptimizelyEventTracker.trackMapMoved();
                    }

                    @Override
                    public void onCameraMoved(CameraPosition cameraPosition) {
                        LatLng latlng = cameraPosition.target;
                        AnalyticsTracker.getInstance().trackMapCameraPositionFor(HotelListMapFragment.this, "map.of.hotels.moved",
                                getCity() != null ? getCity().city_id : -1,
                                latlng.latitude,latlng.longitude,cameraPosition.zoom);
                    }

                    // A large zoom change reloads the hotels for the new region; a small one only
                    // regroups the pins that are already loaded, through refreshMapPins.
                    @Override
                    public void onZoomChanged(CameraPosition cameraPosition) {
                        LatLng latlng = cameraPosition.target;
                        AnalyticsTracker.getInstance().trackMapCameraPositionFor(HotelListMapFragment.this, "map.of.hotels.zoomed",
                                getCity() != null ? getCity().city_id : -1,
                                latlng.latitude,latlng.longitude,cameraPosition.zoom);
                        if(shouldReloadOnZoom(cameraPosition.zoom)) {
                            fetchHotels(null, true);
                        } else {
                            refreshMapPins();
                        }
                    }
                }, savedInstanceState);
                // setupMap runs after attachMap so that the listeners and the restored camera
                // apply to a map the pin manager already holds.
                setupMap(map);
                pinManager.clearMap();

            }

        });
        // The MapView lifecycle starts here with any saved map state; getMapAsync above only
        // registers the callback.
        getMapView().onCreate(getMapState(savedInstanceState));
        // Searches the visible region as a map search. The response sets the "searched via map"
        // title and stores the region as a polygon search.
        searchHereButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                fetchHotels(null, true);
                AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.search_here.clicked");
            }
        });

        setupViews();
        return root;
    }

    /**
     * Switches the pin style for the hotels in view without a network call. When small markers
     * exist and between 1 and 30 hotels are in view, only those are redrawn with
     * showHiLightHotels. When there are no small markers but more than 30 hotels are in view and
     * highlight markers exist, all received hotels are redrawn with showHiLightHotels.
     */
    private void refreshMapPins() {
        List<HotelCrate> visibleHotels = pinManager.getHotelsInVisibleRegion();
        if(pinManager.getSmallMarkers().size() > 0 ) {
            if(visibleHotels != null && visibleHotels.size() > 0 && visibleHotels.size() <= 30) {
                pinManager.clearMap();
                pinManager.showHiLightHotels(visibleHotels);

            }
        } else {
            if(visibleHotels.size() > 30) {
                if(pinManager.getHiLightMarkers().size() > 0){
                    pinManager.clearMap();
                    pinManager.showHiLightHotels(pinManager.getReceivedHotels().getHotels());
                }
            }
        }
    }

    // Reload only when the zoom moved at least two levels away from the last loaded one
    private boolean shouldReloadOnZoom(double currentZoomLevel) {
        // It also needs group markers on the map and no fetch in progress. Example: last fitted
        // zoom 12 and a new zoom of 14.5 give a gap of 2.5, so it reloads; a new zoom of 13 gives
        // a gap of 1, so the caller only calls refreshMapPins.
        if(!fetching && pinManager.getGroupMarkers().size() > 0 && (Math.max(zoomLevel,currentZoomLevel) - Math.min(zoomLevel,currentZoomLevel)) >= 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context is cast to both interfaces below; the asserts report a host that
        // implements neither.
        DebugAssert.assertTrue(context instanceof MapHostCallbacks);
        DebugAssert.assertTrue(context instanceof SearchListener);
        this.context = context;
        titleHost = (SearchListener) context;
        hostCallbacks = (MapHostCallbacks) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }


    /**
     * Resets the map and installs the marker, map-click and my-location handlers, then restores
     * any saved camera.
     */
    private void setupMap(GoogleMap map) {

        map.clear();

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // My-location is switched on only when fine location is already granted. This method never
        // requests the permission.
        if (PermissionHelper.getInstance().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, getContext())) {
            map.setMyLocationEnabled(true);
        }

        map.setBuildingsEnabled(false);
        map.setIndoorEnabled(false);
        map.setTrafficEnabled(false);

        setMapPadding(halfMargin);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A LocatedPin is zoomed into rather than opened: the strip hides, the camera
                // centres on it with a higher zoom, the pins are cleared and centerMapOn reloads.
                // Any other pin opens the strip and loads that hotel's offer, unless the panel is
                // being dragged.
                if(pinManager.getMarkerData(marker) instanceof LocatedPin) {
                    setPanelExpanded(false);
                    LocatedPin p = (LocatedPin) pinManager.getMarkerData(marker);
                    centerMapOn(p.getLocation().getLatitude(),p.getLocation().getLongitude());
                    pinManager.clearMap();
                } else if(slidingPanel.getPanelState()!= SlidingUpPanelLayout.PanelState.DRAGGING){
                    setPanelExpanded(true);
                    pinManager.focusMarker(marker);
                    MapItem item = pinManager.getMarkerData(marker);
                    if(item instanceof BigPin) {
                       itemHotel.setProgressbarStatus(true);
                        loadOfferForHotel(item.getId());
                        AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.big.pin.clicked");
                        OptimizelyTracker.OptimizelyEventTracker.trackBigPinClicked();
                    } else if(item instanceof  LiteMapItem) {
                        itemHotel.setProgressbarStatus(true);
                        loadOfferForHotel(item.getId());
                        AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.small.pin.clicked");
                        OptimizelyTracker.OptimizelyEventTracker.trackSmallPinClicked();
                    }
                }
                // Returning true consumes the click, so the map's own behaviour of moving the
                // camera and showing an info window does not happen.
                return true;
            }
        });

        // A tap on empty map hides the strip, which also clears selectedOffer, and unfocuses the
        // pin.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override public void onMapClick(LatLng latLng) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.empty.area.clicked");
                setPanelExpanded(false);
                pinManager.clearFocusedMarker();
            }
        });

        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

            @Override
            public boolean onMyLocationButtonClick() {
                    AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "map.of.hotels.my_location.clicked");
                    if (!LocationProvider.isLocationEnabled(getActivity())) {
                        DialogHelper.showMessageDialog(getActivity(), R.string.error_msg_location_off).show();
                    }
                    // Returning false lets the map carry out its own my-location behaviour after
                    // the dialog check.
                    return false;
            }
        });

        // Restores the camera saved in onStop or in the instance state, if any.
        if(cameraPosition != null) {
            pinManager.setCameraPosition(cameraPosition);
        }

    }

    /**
     * The zoom step grows with the number of group markers on the map. Example: zoom 10 with 250
     * group markers gives 10 + 2 = 12; 600 markers give 13; 50 markers give 11.
     */
    private void centerMapOn(double latitude, double longitude) {
        float zoomLevel = pinManager.getCameraPosition().zoom;
        int count = pinManager.getGroupMarkers().size();
        if(count > 500 )
            zoomLevel  = zoomLevel + 3;
        else if(count > 100)
            zoomLevel = zoomLevel + 2;
        else
            zoomLevel = zoomLevel + 1;

       pinManager.moveCamera(latitude,longitude,zoomLevel,true);
        // The reload waits 1500 ms so that the animated camera move can finish before the visible
        // region is read. fetching is set first, so zoom changes during the move do not start
        // another reload.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                fetching = true;
                fetchHotels(null, true);

            }
        }, 1500L);

    }

    /**
     * Padding is halfMargin on the left and right, twice that on top, and the given value at the
     * bottom.
     */
    private void setMapPadding(int bottom) {
        pinManager.setPadding(halfMargin, halfMargin * 2, halfMargin, bottom);
    }

    /**
     * Bottom padding is the part of the panel covered by the strip plus halfMargin. Example: a
     * panel 1000 px tall with the strip's top at 800 px and halfMargin 8 gives 208. When the
     * strip's top is at or below the panel's height, the value is no more than halfMargin, so
     * halfMargin is used.
     */
    private void adjustMapPadding() {
        int updatedMapPadding = slidingPanel.getMeasuredHeight() - itemHotel.getTop() + halfMargin;
        if(updatedMapPadding > halfMargin) {
            setMapPadding(updatedMapPadding);
        } else {
            setMapPadding(halfMargin);
        }
    }

    /**
     * Fills the strip from the offer and stores it as selectedOffer for the strip tap. A missing
     * room crate shows the "unavailable for selected dates" text instead of prices. The progress
     * bar turned on by the pin click is turned off at the end.
     */
    private void showOffer(OfferCrate offerCrate) {
        selectedOffer = offerCrate;
        itemHotel.setImage(offerCrate.photos.getThumbnailCover());
        itemHotel.setHotelName(offerCrate.hotel.name);
        itemHotel.setHotelStar(offerCrate.hotel.star_count);

        if (offerCrate.hotel.isRatingAvailable()) {
            itemHotel.setRating(offerCrate.hotel.rating);
            itemHotel.setRatingVisible(true);
        } else {
            itemHotel.setRatingVisible(false);
        }

        RoomTypeInfoCrate roomCrate = offerCrate.getRoomCrate();
        if (roomCrate != null) {
            itemHotel.setStrikePrice(roomCrate.getBarPriceDisplay());
            itemHotel.setPrice(roomCrate.getTotalPriceDisplay());
            itemHotel.setStrikePriceVisible(true);
            if (roomCrate.promotion_deal_info_active_flag) {
                specialDeal = true;
                dealOfferId = roomCrate.offerId;
                itemHotel.setLastMinuteDealVisible(true);
                itemHotel.setLastMinuteDealLabelDiscount(roomCrate.promotion_deal_info_discount_pct);
            } else {
                specialDeal = false;
                dealOfferId = null;
                itemHotel.setLastMinuteDealVisible(false);
            }
        } else {
            itemHotel.setStrikePriceVisible(false);
            itemHotel.setPrice(R.string.alert_offer_unavailable_for_selected_dates);
        }
        itemHotel.setProgressbarStatus(false);
    }

    private void loadOfferForHotel(int hotelID) {
        // The listeners run on a later Volley callback, so the offer shown is the one of the last
        // request still queued.
        Response.Listener<OfferCrate> successListener = new Response.Listener<OfferCrate>() {

            @Override public void onResponse(OfferCrate crate) {
                showOffer(crate);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override public void onErrorResponse(VolleyError error) {
                showErrorFromVolley(error);
            }
        };

        HotelInventoryRequest offerRequest = hostCallbacks.getSession().loadOffer(hotelID, mapSize.x, mapSize.y,
                screenSize.x, screenSize.y,windowSize.x,windowSize.y,
                SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(),
                getFilters().roomCnt, getFilters().getSortType(), getFilters().getPriceRange(), null, getFilters().getFacilities(), getActivity(),
                successListener, errorListener);

        // All offer requests share one tag, so cancelAll drops any earlier pin's request before
        // this one is added. Only the latest tapped pin's offer can reach showOffer, and onStop
        // can cancel it by the same tag.
        offerRequest.setTag(HotelInventoryRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(HotelInventoryRequest.class);
        ObteRioApplication.getRequestQueue().add(offerRequest);
    }

    /**
     * A null viewport means the map's current visible region. It is fetched asynchronously and
     * then used as the search polygon. viaMap decides whether the response treats the search as
     * one drawn on the map.
     */
    private void fetchHotels(final List<LatLngModel> viewPort, final boolean viaMap) {
        if (viewPort == null) {
            pinManager.requestVisibleRegion(new HotelListMapDelegate.VisibleRegionListener() {

                @Override
                public void onVisibleRegionChanged(List<LatLngModel> points) {
                    requestHotels(0d,0d, null, -1, points,viaMap);
                }
            });
        } else {
            requestHotels(0d,0d, null, -1, viewPort,viaMap);
        }
    }

    /**
     * Hiding the strip also drops selectedOffer, so a later onStart or strip tap cannot show a
     * stale offer.
     */
    private void setPanelExpanded(boolean expanded) {
        if(expanded) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            selectedOffer = null;
        }
    }

    /**
     * The snackbar callback resets the strip's translation when the snackbar is dismissed. The
     * host also receives the no-offer reason for its own message.
     */
    private void showNoOffersSnackbar() {
        noOffersSnackbar = SnackbarHelper.makeSnackbarFromResource(coordinatorLayout, R.string.label_no_offers_message_4).setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                itemHotel.setTranslationY(0);
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }
        });
        noOffersSnackbar.show();
        hostCallbacks.showMapMessage(AppConstants.NullOfferReason.NO_OFFER_FROM_SEARCH_LOCATION);
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void dismissNoOffersSnackbar() {
        if (noOffersSnackbar != null) {
            noOffersSnackbar.dismiss();
            noOffersSnackbar = null;
        }
    }

    /**
     * Sets the title, clears small markers, then decides whether to reload. The map padding is set
     * after the next layout, since the panel has no measured height before then.
     */
    @Override public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.map.of.hotels");
        hostCallbacks.setCameraLocked(true);
        // Search stays off while the map is visible; onMapVisibilityChanged keeps this in step
        // later.
        hostCallbacks.setSearchEnabled(!isMapVisible());
        // The title comes from the search configuration's desc when there is one: "nearMe" and
        // "mapSearchResults" map to fixed strings, and any other desc is shown as it is. Without a
        // configuration, the city name is used while latitude and longitude are both 0, "near me"
        // while both are non-zero, and a fixed label otherwise.
        if (getSearchConfiguration() != null) {
            if (getSearchConfiguration().desc != null && !getSearchConfiguration().desc.equals("nearMe") && !getSearchConfiguration().desc.equals("mapSearchResults")) {
                titleHost.onQueryChanged(getSearchConfiguration().desc);
            } else if(getSearchConfiguration().desc != null && getSearchConfiguration().desc.equals("nearMe")){
                titleHost.onQueryChanged(getString(R.string.filter_nearme));
            } else if (getSearchConfiguration().desc != null && !getSearchConfiguration().desc.equals("nearMe") && getSearchConfiguration().desc.equals("mapSearchResults") ) {
                titleHost.onQueryChanged(getString(R.string.label_searched_via_map));
            } else {
                titleHost.onQueryChanged(getString(R.string.label_searched_via_map));
            }
        }else if(getCity() != null && !getCity().name.equals("") && latitude.doubleValue() == 0 && longitude.doubleValue() == 0) {
            titleHost.onQueryChanged(getCity().name);
        } else if(latitude.doubleValue() != 0 && longitude.doubleValue() != 0) {
            titleHost.onQueryChanged(getResources().getString(R.string.filter_nearme));
        } else {
            titleHost.onQueryChanged(getString(R.string.coach_list_3));
        }
        // The search-here button starts hidden without animation; only a map move or a load brings
        // it back.
        animateSearchHere(false, false);
        pinManager.onResume();
        pinManager.clearSmallMarkers();
        // Reuses the session's offers unless a reload was deferred by onRefreshRequested or the
        // session says the offers are stale. pendingReset from resetMapState also forces a hide and
        // reload.
        if (!forceReload && !hostCallbacks.getSession().shouldRefreshOffers()) {
            if (pendingReset) {
                setPanelExpanded(false);
                onRefreshRequested();
            } else {
                if (!hasOffers()) {
                    onRefreshRequested();
                    selectedOffer = null;
                    setPanelExpanded(false);
                    if (getSearchConfiguration() != null) {
                        showNoOffersSnackbar();
                    }
                    pinManager.clearHiLightMarkers();
                } else {
                    List<OfferCrate> offers = getOffers().items;
                    // setPanelExpanded(false) has just cleared selectedOffer, so the strip is then
                    // filled with the session's first offer.
                    setPanelExpanded(false);
                    if (selectedOffer == null) {
                        selectedOffer = offers.get(0);
                    }
                    onRefreshRequested();
                    showOffer(selectedOffer);

                    // Padding needs the panel's measured height, so it waits for layout. The saved
                    // camera is applied one layout pass later, after the padding change has been
                    // laid out.
                    runAfterLayout(new Runnable() {
                        @Override public void run() {
                            setMapPadding(slidingPanel.getMeasuredHeight() + halfMargin);
                            if(cameraPosition != null) {
                                runAfterLayout(new Runnable() {
                                    @Override
                                    public void run() {
                                        pinManager.setCameraPosition(cameraPosition);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else {
            onRefreshRequested();
            setPanelExpanded(false);
        }
        // Both one-shot signals are consumed here, whichever branch ran: the local reset flag and
        // the host's stored map state.
        pendingReset = false;
        hostCallbacks.clearMapState();
        runAfterLayout(new Runnable() {
            @Override
            public void run() {
                adjustMapPadding();
            }
        });
    }

    @Override
    protected void onMapVisibilityChanged(boolean nowVisible, boolean animate) {
        super.onMapVisibilityChanged(nowVisible, animate);
        hostCallbacks.setSearchEnabled(!nowVisible);
    }

    /**
     * True only for a non-null crate with a non-empty item list.
     */
    private boolean hasOffers() {
        OffersCrate offers = getOffers();
        return offers != null && offers.items != null && offers.items.size() > 0;
    }

    /**
     * The search is defined by placeId, polygon, cityId or the latitude and longitude. Callers
     * pass 0, null or -1 for the parts they do not use, so the request factory decides which one
     * applies.
     */
    private void requestHotels(final Double latitude,final Double longitude,final String placeId, int cityId, final List<LatLngModel> polygon, final boolean viaMap) {
        final AvailableHotelsRequest hotelsRequest = ObteRioModel.getInstance().getRequestFactory().createAvailableHotelsRequest(
                context,
                SearchPreferences.getInstance().getCheckInDateString(),
                SearchPreferences.getInstance().getCheckOutDateString(),
                getFilters().roomCnt,
                getFilters().getPriceRange(),
                getFilters().getHotelCategories(),
                getFilters().getFacilities(),
                getFilters().getSortType(),
                placeId,
                polygon,
                latitude,
                longitude,
                cityId,
                new Response.Listener<HotelsCrate>() {

                    @Override public void onResponse(HotelsCrate crate) {
                        // Hides the button and, if the fragment is visible, collapses the strip
                        // and redraws the pins. When the fragment is not visible the response only
                        // updates the title and hides the button.
                        if(viaMap) {
                            titleHost.onQueryChanged(getString(R.string.label_searched_via_map));
                        }
                        setSearchHereVisible(false);
                        if (isVisible()) {
                            setPanelExpanded(false);
                            pinManager.clearFocusedMarker();
                            if(viaMap) {
                                setPolygonSearch(polygon);
                            }
                            // No hotels and no locations: a place search with a polygon that was
                            // not drawn on the map zooms to that polygon, and a near-me search
                            // moves to the searched point at zoom 12; then the no-offers snackbar
                            // is shown.
                            if (crate.getHotels().size() == 0 && crate.getLocations().size() == 0) {
                                if (getSearchConfiguration() !=null && getSearchConfiguration().googlePlaceDetailsCrate != null && getSearchConfiguration().googlePlaceDetailsCrate.polygon != null && viaMap == false) {
                                    pinManager.zoomToLatLngs(getSearchConfiguration().googlePlaceDetailsCrate.polygon);
                                } else if (getSearchConfiguration() !=null && getSearchConfiguration().isNearMe()) {
                                    pinManager.moveCamera(latitude, longitude, 12, false);
                                }
                                showNoOffersSnackbar();
                            } else {
                                // Up to 30 hotels with no locations are drawn with
                                // showHiLightHotels. Example: 30 hotels give highlight pins, while
                                // 31 hotels, or any result with locations, go to showAllHotels.
                                if(crate.getHotels().size() <= 30 && crate.getLocations().size() == 0) {
                                    pinManager.showHiLightHotels(crate.getHotels());
                                } else {
                                    pinManager.showAllHotels(crate);
                                }
                                // The camera is fitted only when no camera is saved, preferring
                                // locations over hotels. The resulting zoom becomes the base that
                                // shouldReloadOnZoom measures from.
                                if(cameraPosition == null) {
                                    if (crate.getLocations().size() > 0)
                                        pinManager.zoomToLocations(crate.getLocations());
                                    else
                                        pinManager.zoomToHotels(crate.getHotels());
                                    cameraPosition = pinManager.getCameraPosition();
                                    zoomLevel = cameraPosition.zoom;
                                }



                                dismissNoOffersSnackbar();
                            }
                            setLoading(false);
                            fetching = false;
                        }
                    }
                },
                new Response.ErrorListener() {

                    // fetching is cleared on errors too; otherwise zoom reloads would stay blocked
                    // after one failed request.
                    @Override public void onErrorResponse(VolleyError error) {
                        fetching = false;
                        showErrorFromVolley(error);
                        setLoading(false);
                        ErrorLogger.logNetworkError(getActivity(), error);
                    }
                }
        );

        // Old pins are cleared before the request is queued. Earlier hotel requests are cancelled
        // by the shared tag, so only the latest response can redraw the map.
        pinManager.clearMap();
        hotelsRequest.setTag(AvailableHotelsRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(AvailableHotelsRequest.class);
        ObteRioApplication.getRequestQueue().add(hotelsRequest);
        setLoading(true);

    }


    /**
     * When the fragment is not added, only forceReload is set so that onStart reloads later.
     * Otherwise sources are tried in order: the configuration's place id or polygon when it does
     * not start "near_me", then the city id for a configuration that is not near-me, then the
     * device location when location is enabled, then the visible region when a configuration
     * exists, then the city id. When none applies, nothing is requested.
     */
    @Override public void onRefreshRequested() {
        if (!isAdded()) {
            markForceReload();
        } else {
            forceReload = false;

            if (getSearchConfiguration() != null && !getSearchConfiguration().startPoint.equals("near_me")) {
                if(getSearchConfiguration().desc != null  && !getSearchConfiguration().desc.equals("mapSearchResults")) {
                    titleHost.onQueryChanged(getSearchConfiguration().desc);
                } else if (getSearchConfiguration().desc != null && !getSearchConfiguration().desc.equals("nearMe") && getSearchConfiguration().desc.equals("mapSearchResults") ) {
                    titleHost.onQueryChanged(getString(R.string.label_searched_via_map));
                }

                // A place-id search sends only the id. Otherwise the stored polygon goes through
                // fetchHotels, which uses the visible region when the polygon is null.
                if(getSearchConfiguration().googlePlaceDetailsCrate.use_place_id) {
                    requestHotels(0d,0d,getSearchConfiguration().googlePlaceDetailsCrate.id, -1, null,false);
                } else {
                    fetchHotels(getSearchConfiguration().googlePlaceDetailsCrate.polygon, false);
                }
            } else if (getCity() != null && getSearchConfiguration() != null && !getSearchConfiguration().isNearMe()) {
                requestHotels(0d,0d, null, getCity().city_id, null, false);
            } else if (LocationProvider.isLocationEnabled(getActivity())) {
                LocationProvider locProvider = new LocationProvider(getActivity().getApplicationContext());
                // The visible region is requested before each request below. The located search
                // sends only the coordinates; on failure it falls back to the city id, or to the
                // visible region as a polygon when there is no city.
                locProvider.requestLocation(new LocationProvider.LocationCallback() {
                    @Override
                    public void onLocationReceived(final Location location) {
                        pinManager.requestVisibleRegion(new HotelListMapDelegate.VisibleRegionListener() {
                            @Override
                            public void onVisibleRegionChanged(List<LatLngModel> points) {
                                requestHotels(location.getLatitude(), location.getLongitude(),null, -1, null, false);
                            }
                        });
                    }
                    @Override
                    public void onLocationFailed() {
                        pinManager.requestVisibleRegion(new HotelListMapDelegate.VisibleRegionListener() {
                            @Override
                            public void onVisibleRegionChanged(List<LatLngModel> points) {
                                CityCrate city = getCity();
                                if (city != null) {
                                    requestHotels(0d,0d, null, city.city_id, null, false);
                                } else {
                                    requestHotels(0d,0d, null, -1, points, false);
                                }
                            }
                        });
                    }
                });
            } else if (getSearchConfiguration() != null) {
                fetchHotels(null, false);
            } else if (getCity() != null) {
                requestHotels(0d,0d, null, getCity().city_id, null, false);
            }
        }
    }

    private void markForceReload() {
        forceReload = true;
    }

    private void setSearchHereVisible(boolean visible) {
        animateSearchHere(visible, true);
    }

    /**
     * Clears all pending handler callbacks, including any earlier auto-hide. A shown button
     * schedules its own hide after 5000 ms. Fades start from the current alpha, so a fade cut
     * short by the other one continues smoothly. A fade is skipped when the button is already at
     * its target alpha or the same fade is still running.
     */
    private void animateSearchHere(boolean animateIn, boolean animate) {
        handler.removeCallbacksAndMessages(null);
        float alpha = searchHereButton.getAlpha();
        if(animate) {
            if (animateIn) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSearchHereVisible(false);
                        handler.removeCallbacksAndMessages(null);
                    }
                }, 5000);
                // The hide fade is cancelled first, or its end listener would set the button back
                // to GONE after this fade had shown it.
                if (alpha < 1.0f && (showAnimator == null || !showAnimator.isRunning())) {
                    if (hideAnimator != null)
                        hideAnimator.cancel();
                    searchHereButton.setVisibility(View.VISIBLE);
                    showAnimator = ObjectAnimator.ofFloat(searchHereButton, "alpha", alpha, 1.0f);
                    showAnimator.start();
                }
            } else if (alpha > 0.0f && (hideAnimator == null || !hideAnimator.isRunning())) {
                if (showAnimator != null)
                    showAnimator.cancel();
                hideAnimator = ObjectAnimator.ofFloat(searchHereButton, "alpha", alpha, 0.0f);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    // After the fade the label is set back, replacing the loading text from
                    // setLoadingState, and the button leaves the layout.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        searchHereButton.setText(R.string.msg_usecase_business_chooselocation_markertext);
                        searchHereButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                hideAnimator.start();
            }
        } else {
            // Without animation, alpha and visibility are set together at once.
            searchHereButton.setAlpha(animateIn ? 1.0f : 0.0f);
            searchHereButton.setVisibility(animateIn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Cancels every in-flight request by its tag, so no callback touches the views after stop. The
     * camera is kept for the next onStart to restore.
     */
    @Override public void onStop() {
        super.onStop();
        hostCallbacks.setCameraLocked(false);
        ObteRioApplication.getRequestQueue().cancelAll(AvailableHotelsRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(HotelInventoryRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(HotelListMapFragment.class);

        cameraPosition = pinManager.getCameraPosition();

        pinManager.onDestroy();
        handler.removeCallbacksAndMessages(null);
        hostCallbacks.setSearchEnabled(false);
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    @Override public String getTitle() {
        return "List of hotels > Map";
    }

    /**
     * Reads the session through hostCallbacks, so it must not be called before onAttach.
     */
    public CityCrate getCity() {
        return hostCallbacks.getSession().getCity();
    }

    public FiltersConfigurationCrate getFilters() {
        return SearchPreferences.getInstance().getFilters();
    }
    public OffersCrate getOffers() {
        return hostCallbacks.getSession().getOffers();
    }

    public void onMapOffset(int offset) {
    }

    /**
     * Closes the strip, reloads with the current filters and asks the host to open search.
     */
    public void onFiltersChanged(FiltersConfigurationCrate crate, boolean userInitiated) {
        setPanelExpanded(false);
        onRefreshRequested();
        hostCallbacks.openSearch();
    }

    /**
     * A night or filter selection opens over the map: the strip's offer is priced for the search
     * about to change, so it closes.
     */
    public void onNightSelectionOpened() {
        setPanelExpanded(false);
    }

    public void onFilterSelectionOpened() {
        setPanelExpanded(false);
    }

    /**
     * Takes effect on the next onStart. A null camera makes the next response fit the camera to
     * its results again.
     */
    public void resetMapState() {
        pendingReset = true;
        cameraPosition = null;
    }

    @Override public void setLoading(boolean loading) {
        setLoadingState(loading, false);
    }

    /**
     * While loading, the button is shown with the loading text and is disabled. Removing the
     * handler callbacks cancels the five-second auto-hide that animateSearchHere just posted, so
     * the loading label stays up until the response hides it.
     */
    @Override public void setLoadingState(boolean loading, boolean animate) {
        if (loading) {
            animateSearchHere(true, true);
            searchHereButton.setText(R.string.alert_loading);
        }
        searchHereButton.setEnabled(!loading);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each field written here is read back under the same key in onCreate. The pin manager adds
     * its own state to the bundle first.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pinManager.onSaveInstanceState(outState);
        outState.putBoolean(FORCE_RELOAD_STATE, forceReload);
        outState.putParcelable(LAST_OFFER_CRATE_STATE, selectedOffer);
        outState.putParcelable(LAST_CAMERA_POSITION_STATE, cameraPosition);
        outState.putParcelable(LAST_NIGHT_CONFIGURATION_STATE, lastFilters);
        outState.putParcelable(LAST_SEARCH_CONFIGURATION_STATE, searchConfiguration);
    }

    /**
     * Back with the strip open only closes the strip and unfocuses the pin; any other back goes to
     * handleBackPress. Every action is reported as handled.
     */
    @Override public boolean accept(AppConstants.NavigationAction action) {
       if(action == AppConstants.NavigationAction.BACK_BUTTON && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
           setPanelExpanded(false);
           pinManager.clearFocusedMarker();
       } else if(action == AppConstants.NavigationAction.BACK_BUTTON) {
           handleBackPress();
       }
        return true;
    }

    /**
     * For request code 8, the current filters are compared with the snapshot taken when the strip
     * was tapped, and only a difference starts a reload.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8:
                FiltersConfigurationCrate maybeChangedLNC = getFilters();
                if(!maybeChangedLNC.equals(lastFilters)) {
                    onFiltersChanged(maybeChangedLNC, false);
                }
                break;
        }
    }

    /**
     * The host activity provides these; onAttach casts the context to this interface and to
     * SearchListener.
     */
    public interface MapHostCallbacks {

        void setCameraLocked(boolean isLocked);

        void closeMapScreen();

        OfferManager getSession();

        void openSearch();

        void clearMapState();

        void showMapMessage(AppConstants.NullOfferReason reason);

        void setSearchEnabled(boolean enabled);
    }

    /**
     * "Yes" saves this screen's configuration, turns off near-me in the saved filters, opens
     * search and closes the map. "No" discards the local configuration and only closes the map.
     */
    private void showBackToListDialog() {
            DialogHelper.showYesNoDialog(getContext(), getString(R.string.label_backtohotellist_question_title), getString(R.string.label_backtohotellist_question_body),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveSearchConfiguration(searchConfiguration);
                            dialog.dismiss();
                            hostCallbacks.openSearch();
                            hostCallbacks.closeMapScreen();
                            AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "reflect.map.on.hotel.list.yes");

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            searchConfiguration = null;
                            dialog.dismiss();
                            hostCallbacks.closeMapScreen();
                            AnalyticsTracker.getInstance().trackEventSimple(HotelListMapFragment.this, "reflect.map.on.hotel.list.no");
                        }
                    }).show();

    }

    private SearchConfigurationCrate getSearchConfiguration() {
        return searchConfiguration;
    }

    /**
     * A null polygon leaves the configuration as it was. The "mapSearchResults" desc is what
     * onStart and onRefreshRequested recognise for the searched-via-map title.
     */
    private void setPolygonSearch(List<LatLngModel> polygon) {
        if(polygon != null) {
            GooglePlaceDetailsCrate googlePlaceDetails = new GooglePlaceDetailsCrate();
            googlePlaceDetails.polygon = polygon;
            googlePlaceDetails.use_place_id = false;
            googlePlaceDetails.id = null;
            searchConfiguration = new SearchConfigurationCrate("map", null, "mapSearchResults", googlePlaceDetails);
        }
    }

    /**
     * Asks the user whether to keep the search only when the local configuration differs from the
     * saved one; otherwise it closes the map at once.
     */
    public  void handleBackPress() {
        if (!isSearchUnchanged()) {
            showBackToListDialog();
        } else {
            hostCallbacks.closeMapScreen();
        }
    }

    /**
     * Near-me is switched off in the saved filters, so the saved configuration, not the device
     * location, drives the next search.
     */
    private void saveSearchConfiguration(SearchConfigurationCrate searchConfiguration) {
        SearchPreferences.getInstance().saveSearchConfig(searchConfiguration);
        FiltersConfigurationCrate crate = SearchPreferences.getInstance().getFilters();
        crate.isNearMe = false;
        SearchPreferences.getInstance().saveFilters(crate);
    }

    /**
     * A null local configuration counts as unchanged; a local one with nothing saved counts as
     * changed; otherwise the two are compared with equals.
     */
    private boolean isSearchUnchanged() {
        if (searchConfiguration == null) {
            return true;
        } else if (SearchPreferences.getInstance().getSearchConfig() == null) {
            return false;
        } else {
            return SearchPreferences.getInstance().getSearchConfig().equals(searchConfiguration);
        }
    }
}
