/*
 * Launch screen that holds the user until several independent startup tasks have finished, then
 * sends them onward. onResume calls onRefreshRequested, which clears the completion flags and
 * starts a web view list request and the deep link lookups, and waits for settings. For logged-in
 * users it also starts an offer search and a last-booking fetch. Each task reports through its own
 * on... method, which sets a flag once and calls tryProceed. tryProceed opens WelcomeAfterSplash
 * for logged-out sessions, or calls proceedToMain once the city is also resolved, and
 * onActivityResult decides whether the splash finishes. onStop unregisters waiting settings
 * receivers and cancels tagged requests.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.applinks.AppLinkData;
import com.obterio.app.AppConstants;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.UserBookingsRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.api.request.WebViewsRequest;
import com.obterio.app.event.VolleyErrorEvent;
import com.obterio.app.intent.UriIntent;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.OfferManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.SearchConfigurationCrate;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.model.crate.offer.OffersCrateNetworkWrapper;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.webView.WebViewsCrate;
import com.obterio.app.receiver.local.SettingRequestReceiver;
import com.obterio.app.storage.preferences.LocalStatePreferences;
import com.obterio.app.storage.preferences.SearchConfigurationPreferences;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.BranchHelper;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.ErrorLogger;
import com.obterio.app.tracking.NewRelicHelper;
import com.obterio.app.zendesk.ZendeskHelper;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewAnimations;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GooglePlayServices;
import com.obterio.app.util.LocaleHelper;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.SettingManager;
import com.localytics.android.Localytics;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseFragmentActivity implements RefreshListener {

    /**
     * Completion flags for the startup gate. resetFlags clears all of them, and each is set only
     * through its matching on... method, so a flag goes from false to true at most once per
     * refresh.
     */
    private boolean webViewsReady;
    private boolean cityResolved;
    private boolean settingsLoaded;
    private boolean branchResolved;
    private boolean appLinkResolved;

    private long startTime;
    /**
     * Reason handed to the main screen. It stays NA unless searchForCurrentLocation finds no
     * location source at all, in which case it becomes NO_LOCATION.
     */
    private AppConstants.NullOfferReason searchStatus;
    private OfferManager offersManager;
    /**
     * Settings receivers registered while waiting for settings; onStop drains this queue and
     * unregisters each one.
     */
    private Queue<BroadcastReceiver> pendingReceivers;
    private ImageView unlockImage;
    private boolean locationPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything can register a receiver, since onRefreshRequested adds to it and
        // onStop drains it.
        pendingReceivers = new ArrayDeque<BroadcastReceiver>();

        searchStatus = AppConstants.NullOfferReason.NA;
        offersManager = new OfferManager(SearchPreferences.getInstance());

        // init crash reporter
        CrashReporter.setCrashUser(this);

        // init AppsFlyer
        AppsFlyerTracker.init(this);

        //Init NewRelic
        NewRelicHelper.initNewRelic(this);

        // The stored language code is applied before setContentView, so it is already set when the
        // layout is inflated.
        LocaleHelper.setAppLocale(this, ObteRioModel.getInstance().getLanguageCode(this));
        setContentView(R.layout.splash_activity);
        unlockImage = (ImageView) findViewById(R.id.splash_activity_unlock_more);

        initBaseViews();
        resetFlags();

        // For a stored login, the session singleton is filled from the saved user crate when it
        // has no user. A vouchers request then reloads the user; failures are only logged to
        // analytics and do not affect the startup gate.
        if (ObteRioModel.getInstance().isLoggedin(this)) {
            if (!UserSessionManager.getInstance().hasUser()) {
                UserSessionManager.getInstance().setUser(ObteRioModel.getInstance().getUserCrate(this));
            }

            UserVouchersRequest request = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(
                    this,
                    new Response.Listener<UserCrate>() {
                        @Override
                        public void onResponse(UserCrate crate) {
                            ObteRioModel.getInstance().loadUser(crate, SplashActivity.this);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AnalyticsTracker.getInstance().logError(new VolleyErrorEvent(error));
                        }
                    },
                    null
            );
            request.setTag(UserVouchersRequest.class);
            ObteRioApplication.getRequestQueue().add(request);
        }

        if(ObteRioModel.getInstance().isApplicationUpgrading(this)) {
            ObteRioModel.getInstance().setApplicationUpgraded(this);
        }

        // Without network the error screen is shown at once; onRefreshRequested, reached from
        // onResume, hides it again and retries every startup task.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            setErrorScreenVisible(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.splash.screen");
        // Start time in seconds, which onBackPressed uses to report how long the user waited
        // before quitting.
        startTime = TimeUtils.currentTimeSeconds();

        showProgress(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume restarts the whole startup sequence, so returning from another activity
        // re-runs all requests and clears all flags.
        onRefreshRequested();
    }
    /**
     * Resets state and launches all startup tasks at once. They may finish in any order, and where
     * the user goes is decided only when tryProceed sees the required flags.
     */
    @Override
    public void onRefreshRequested() {
        searchStatus =  AppConstants.NullOfferReason.NA;
        resetFlags();
        setErrorScreenVisible(false);

        handleBranchLink();
        fetchAppLinkData();
        // AppsFlyer data can also save a deferred deep link, but it has no flag, so the splash
        // never waits for it.
        fetchAppsFlyerData();
        animateUnlockImage();

        // With a cached web view list the flag is set at once and the fresh list loads in the
        // background; otherwise the gate waits for the response in loadWebViews.
        if (ObteRioModel.getInstance().isWebViewListAvailable(this)) {
            loadWebViews();
            onWebViewsReady();
        } else {
            loadWebViews();
        }

        // Only onCancelled moves the splash forward, and onSuccess does nothing. onCancelled
        // mirrors the settings-ready branch below: it marks settings loaded and, for logged-in
        // users, starts the offer search and the last-booking fetch.
        SettingRequestReceiver settingReceiver = new SettingRequestReceiver() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancelled() {
                SplashActivity.this.onSettingsLoaded();

                if (ObteRioModel.getInstance().isLoggedin(SplashActivity.this)) {
                    SplashActivity.this.searchForCurrentLocation();
                    SplashActivity.this.loadLastBooking();
                }
            }

            @Override
            public void onError(Exception error) {
                SplashActivity.this.handleError(error);
            }
        };

        // settings already loaded, search
        if (SettingManager.isSettingReady(this)) {

            // This is the only place this flag becomes true, so the settings request in
            // proceedToMain runs only when settings were already ready at refresh time.
            locationPermissionGranted = true;
            onSettingsLoaded();

            if (ObteRioModel.getInstance().isLoggedin(SplashActivity.this)) {
                searchForCurrentLocation();
                loadLastBooking();
            }
        }
        // wait until the settings are loaded
        else {
            // Kept in pendingReceivers so that onStop can unregister it if settings have not
            // arrived while the screen was visible.
            SettingManager.registerSettingReceiver(this, settingReceiver);
            pendingReceivers.add(settingReceiver);
        }
    }

    /**
     * Fades the unlock image in only for a logged-in session. onAnimationEnd sets it VISIBLE and
     * clears the animation, so it stays shown after the fade. Logged-out users get INVISIBLE,
     * which keeps its layout space.
     */
    private void animateUnlockImage ()
    {
        if(UserSessionManager.getInstance().isLoggedIn())
        {
            ViewAnimations.fadeInWithOffset(unlockImage, 1000, 0L, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    unlockImage.setVisibility(ImageView.VISIBLE);
                    unlockImage.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        else
        {
            unlockImage.setVisibility(ImageView.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AnalyticsTracker.getInstance().trackEventSimple(this, "user.manually.quit");
        // Elapsed seconds since onStart. For example, a start time of 1000 and a back press at
        // 1012 logs 12.
        ErrorLogger.logManualQuit(this, TimeUtils.currentTimeSeconds() - startTime);
    }

    /**
     * When the launch intent is a Branch deep link, waits for Branch to finish and saves the
     * deep_link metadata value as the deferred deep link; otherwise the Branch step resolves at
     * once.
     */
    private void handleBranchLink ()
    {
        if (BranchHelper.isOpenDeepLink(getIntent())) {
            BranchHelper.handleBranchRequest(new io.branch.referral.Branch.BranchUniversalReferralInitListener() {
                @Override
                public void onInitFinished(BranchUniversalObject buo, LinkProperties linkProperties, io.branch.referral.BranchError error) {
                    if (error == null && buo != null) {
                        HashMap<String, String> dehashed = buo.getMetadata();

                        if (dehashed != null) {
                            String deepLink = dehashed.get("deep_link");

                            if (deepLink != null) {
                                ObteRioModel.getInstance().setSavedDeferredDeepLink(deepLink);
                            }
                        }
                    }

                    // Also called on error or missing metadata, so a failed lookup never blocks
                    // the gate.
                    SplashActivity.this.onBranchResolved();
                }
            });
        }
        else {
            onBranchResolved();
        }
    }

    private void fetchAppLinkData ()
    {
        // Saves the target URI of a deferred AppLinkData as the deferred deep link.
        // onAppLinkResolved runs whether or not any data arrived, so a missing link still releases
        // the gate.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {

                    Uri targetUri = appLinkData.getTargetUri();

                    if (targetUri != null) {
                        ObteRioModel.getInstance().setSavedDeferredDeepLink(targetUri.toString());
                    }
                }

                onAppLinkResolved();
            }
        });
    }

    private void fetchAppsFlyerData ()
    {
        // Both install conversion data and app-open attribution save their af_dp value as the
        // deferred deep link; both failure callbacks ignore the error.
        AppsFlyerTracker.trackEvent(this, new com.appsflyer.AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String,String> data) {
                if (data != null) {
                    String deepLink = data.get("af_dp");

                    if (deepLink != null)
                        ObteRioModel.getInstance().setSavedDeferredDeepLink(deepLink);
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String,String> data) {
                if (data != null) {
                    String deepLink = data.get("af_dp");

                    if (deepLink != null)
                        ObteRioModel.getInstance().setSavedDeferredDeepLink(deepLink);
                }
            }

            @Override
            public void onInstallConversionFailure(String error) {
                // cannot get deep link
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        });
    }

    /**
     * Picks the source for the offer search in priority order. First comes a saved place whose
     * startPoint is not near_me, searched by place id when use_place_id is set and by polygon
     * otherwise. Then device location, then the city cached in settings. With none of these, the
     * status becomes NO_LOCATION and the city step is marked resolved without a search, so the
     * gate can still open.
     */
    private void searchForCurrentLocation()
    {
        final SearchConfigurationCrate searchConfiguration = loadSearchConfiguration();
        final SettingsCrate cachedSettings = ObteRioModel.getInstance().getSettings(this);

        try {
            // if user made any custom configurations or land by selecting one of the predefined locations
            if (searchConfiguration != null && searchConfiguration.googlePlaceDetailsCrate != null && !searchConfiguration.startPoint.equals("near_me")) {
                if (searchConfiguration.googlePlaceDetailsCrate.use_place_id) {
                    searchOffers(-1, null, null, searchConfiguration.googlePlaceDetailsCrate.id);
                } else {
                    searchOffers(-1, null, searchConfiguration.googlePlaceDetailsCrate.polygon, null);
                }
            } else if (LocationProvider.isLocationEnabled(this)) {
                LocationProvider.LocationCallback callback = new LocationProvider.LocationCallback() {
                    @Override
                    public void onLocationReceived(Location location) {
                        searchByLocation(location);
                    }

                    @Override
                    public void onLocationFailed() {

                        // When location fails, falls back to the cached city if its id is not -1;
                        // clearSearchPreferences runs in both cases.
                        if (cachedSettings.selected_city != null && cachedSettings.selected_city.city_id != -1) {
                            searchByCity(cachedSettings.selected_city.city_id);
                        }

                        clearSearchPreferences();
                    }
                };

                LocationProvider provider = new LocationProvider(this);
                provider.requestLocation(callback);
            } else if (cachedSettings.selected_city != null && cachedSettings.selected_city.city_id != -1) {
                // get city by Id
                searchByCity(cachedSettings.selected_city.city_id);
            }
            // No location by any mean
            else {
                searchStatus = AppConstants.NullOfferReason.NO_LOCATION;
                clearSearchPreferences();
                onCityResolved();
            }
        }
        catch (Exception e) {
            // Any exception while choosing a source is reported to the crash reporter and not
            // rethrown.
            CrashReporter.logException(e);
        }
    }

    /**
     * Fetches bookings only when no last booking is cached, and stores the first entry of the
     * response. An empty list stores nothing and errors are ignored, so this never affects the
     * startup gate.
     */
    public void loadLastBooking() {
        if (ObteRioModel.getInstance().getLastBooking(this) == null) {
            UserBookingsRequest userBookingsRequest = ObteRioModel.getInstance()
                    .getRequestFactory()
                    .createUserBookingsRequest(
                            this,
                            new Response.Listener<BookingListCrate>() {
                                @Override
                                public void onResponse(BookingListCrate bookingListCrate) {
                                    if (bookingListCrate.bookings.size() > 0) {
                                        BookingCrate bookingCrate = bookingListCrate.bookings.get(0);
                                        ObteRioModel.getInstance().loadLastBooking(bookingCrate, SplashActivity.this);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            },
                            new BaseJsonRequest.RequestOptions() {
                            }
                    );
            userBookingsRequest.setTag(UserBookingsRequest.class);
            ObteRioApplication.getRequestQueue().add(userBookingsRequest);
        }
    }

    private void searchByCity(final int cityId) {
        searchOffers(cityId, null, null, null);
    }

    private void searchByLocation(final Location location) {
        searchOffers(-1, location, null, null);
    }

    /**
     * Single entry point for offer searches. Criteria that are not used are passed as -1 for the
     * city, 0.0 for latitude and longitude when location is null, and null for polygon and place
     * id. Image and display sizes come from UiHelper, and dates and filters from
     * SearchPreferences.
     */
    private void searchOffers(int cityId, Location location, List<LatLngModel> polygon, String googlePlaceId) {
        Point displaySize = UiHelper.getDisplaySizeThird(getBaseContext());
        Point imageSize = UiHelper.getSizeForSdk(getBaseContext());
        Point largeImageHotel = UiHelper.getLargeImageSize(getBaseContext());

        double latitude = (location == null) ? 0.0d : location.getLatitude();
        double longitude = (location == null) ? 0.0d : location.getLongitude();

        // Cancels any in-flight request tagged ApiRequest, so only the newest search delivers a
        // callback; the new request gets the same tag below.
        ObteRioApplication.getRequestQueue().cancelAll(ApiRequest.class);

        ApiRequest request = offersManager
                .loadOffers(
                        cityId,
                        imageSize.x,
                        imageSize.y,
                        largeImageHotel.x,
                        largeImageHotel.y,
                        displaySize.x,
                        displaySize.y,
                        latitude,
                        longitude,
                        polygon,
                        SearchPreferences.getInstance().getCheckInDateString(),
                        SearchPreferences.getInstance().getCheckOutDateString(),
                        getFiltersConfiguration().roomCnt,
                        googlePlaceId,
                        getFiltersConfiguration().getSortType(),
                        getFiltersConfiguration().getPriceRange(),
                        getFiltersConfiguration().getHotelCategories(),
                        getFiltersConfiguration().getFacilities(),
                        getBaseContext(),
                        new Response.Listener<OffersCrateNetworkWrapper>() {
                            @Override
                            public void onResponse(OffersCrateNetworkWrapper response) {
                                // Only a successful search resolves the city; an error goes to
                                // handleError and leaves cityResolved false.
                                SplashActivity.this.onCityResolved();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                SplashActivity.this.handleError(volleyError);
                            }
                        },
                        new BaseJsonRequest.RequestOptions() {
                        }
                );
        request.setTag(ApiRequest.class);
        ObteRioApplication.getRequestQueue().add(request);
    }

    private FiltersConfigurationCrate getFiltersConfiguration() {
        return SearchPreferences.getInstance().getFilters();
    }

    private void clearSearchPreferences() {
        TimeUtils.storeToday();
    }

    private void resetFlags ()
    {
        webViewsReady = false;
        cityResolved = false;
        settingsLoaded = false;
        branchResolved = false;
        appLinkResolved = false;
        locationPermissionGranted = false;
    }

    /**
     * Each of these callbacks sets its flag only on the first call after resetFlags, so a
     * duplicate completion does not call tryProceed again.
     */
    private void onCityResolved ()
    {
        if (!cityResolved) {
            cityResolved = true;
            tryProceed();
        }
    }

    private void onWebViewsReady ()
    {
        if (!webViewsReady) {
            webViewsReady = true;
            tryProceed();
        }
    }

    private void onSettingsLoaded ()
    {
        if (!settingsLoaded) {
            settingsLoaded = true;
            tryProceed();
        }
    }

    private void onBranchResolved ()
    {
        if (!branchResolved) {
            branchResolved = true;
            tryProceed();
        }
    }

    private void onAppLinkResolved ()
    {
        if (!appLinkResolved) {
            appLinkResolved = true;
            tryProceed();
        }
    }

    /**
     * Logged-out sessions need only the four base flags and go to WelcomeAfterSplash with request
     * code 39. Logged-in sessions also need cityResolved, and then Localytics gets the user's
     * email and id before proceedToMain. Until the needed flags are all set, each call does
     * nothing.
     */
    private void tryProceed ()
    {
        boolean proceed =
                webViewsReady &&
                settingsLoaded &&
                branchResolved &&
                appLinkResolved;

        if ((!(UserSessionManager.getInstance().isLoggedIn())) && proceed) {
            startActivityForResult(new Intent(this, WelcomeAfterSplash.class), 39);
            ActivityTransitions.applyNoTransition(this);
        } else if (cityResolved && proceed) {
            Localytics.setCustomerEmail(UserSessionManager.getInstance().getEmail());
            Localytics.setCustomerId(String.valueOf(UserSessionManager.getInstance().getUserId()));
            proceedToMain();
        }
    }

    /**
     * Replaces any earlier web view request by tag. A response is stored through loadWebViewList
     * before the flag is set. A failure is logged under WebViewIndex and passed to handleError
     * without setting the flag.
     */
    private void loadWebViews() {
        ObteRioApplication.getRequestQueue().cancelAll(WebViewsRequest.class);
        WebViewsRequest request = ObteRioModel.getInstance().getRequestFactory().createWebViewsRequest(
                this,
                new Response.Listener<WebViewsCrate>() {
                    @Override
                    public void onResponse(final WebViewsCrate response) {
                        ObteRioModel.getInstance().loadWebViewList(SplashActivity.this.getApplicationContext(), response);
                        SplashActivity.this.onWebViewsReady();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ErrorLogger.logRequestError(SplashActivity.this, "WebViewIndex", volleyError);
                        SplashActivity.this.handleError(volleyError);
                    }
                }
        );
        request.setTag(WebViewsRequest.class);
        ObteRioApplication.getRequestQueue().add(request);
    }

    /**
     * Persists offer state, then opens either the main screen with searchStatus or, when a
     * deferred deep link should be processed, that link. The saved link is cleared before the
     * intent starts, so it is used only once.
     */
    private void proceedToMain() {
        offersManager.persistState();

        if (!ObteRioModel.getInstance().shouldProcessDeferredDeepLink()) {
            new MainIntent(this).startWithNullOfferReason(this, searchStatus);
        }
        else {
            UriIntent intent = new UriIntent(ObteRioModel.getInstance().getSavedDeferredDeepLink());
            ObteRioModel.getInstance().clearSavedDeferredDeepLink();
            intent.start(this);
        }

        ActivityTransitions.applyFadeTransition(this);

        // allow to settings to request while loading main screen
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (SplashActivity.this.locationPermissionGranted) {
                    SettingManager.startSettingRequest(SplashActivity.this);
                }
            }
        });

        thread.start();

        // update NewRelic tracking
        NewRelicHelper.setUserAttribute(this);

        AppsFlyerTracker.trackLaunch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 finishes the splash unless the child returned RESULT_FIRST_USER, and code
        // 56 always finishes it.
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_FIRST_USER) finish();
                break;

            case 19:
                // For code 19, RESULT_FIRST_USER finishes the splash. A cancel by a logged-out
                // user, on an official-store build with Play Services available, disables Zendesk
                // push for the stored registration id.
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (!UserSessionManager.getInstance().isLoggedIn() && AppConstants.Build.isOfficialStore && GooglePlayServices.isPlayServicesAvailable(getApplicationContext()))
                        ZendeskHelper.disablePush(ObteRioModel.getInstance().getGCMRegistrationId(this));
                }
                break;

            // Result of WelcomeAfterSplash, started in tryProceed. Any result other than
            // RESULT_FIRST_USER counts as a forced quit and closes the splash.
            case 39:
                if (resultCode != Activity.RESULT_FIRST_USER) {
                    AnalyticsTracker.getInstance().trackEventSimple(this, "registration.force.quit");
                    finish();
                }
                break;

            case 56:
                finish();
                break;

            default:
                break;
        }
    }

    protected boolean isLaunchScreen() {
        return true;
    }

    private SearchConfigurationCrate loadSearchConfiguration() {
        LocalStatePreferences localState = new LocalStatePreferences(this);

        // if the last cached time has been more than 1 hr ago, reset search preferences
        if (localState.getCacheTimestamp() > 0 && TimeUtils.hasElapsed(localState.getCacheTimestamp(), TimeUnit.HOURS.toMillis(1L))) {
            // Reached only when a cache timestamp exists and more than one hour (3,600,000 ms) has
            // passed since it. A timestamp of 0 skips the reset.
            SearchPreferences.getInstance().resetAll();
        }

        // Read after the possible reset. A null result, or one without place details, makes
        // searchForCurrentLocation fall back to location or city.
        return new SearchConfigurationPreferences(this).getSearchConfiguration();
    }

    public boolean isFullScreen() {
        return true;
    }

    public void onDialogDismissed(int dialogId) { }

    @Override
    public String getScreenName() {
        return "Splash";
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Drains the queue with poll, so each receiver is unregistered once and the queue is empty
        // for the next refresh. The web view and offer requests are then cancelled, so their
        // callbacks do not run after the splash is hidden.
        while (pendingReceivers.peek() != null) {
            SettingManager.unregisterSettingReceiver(this, pendingReceivers.poll());
        }

        ObteRioApplication.getRequestQueue().cancelAll(WebViewsRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(ApiRequest.class);
    }
}
