/*
 * Shows one hotel offer and leads on to ordering it: a photo gallery header, prices for the
 * selected nights, room, facilities, description, map, points of interest, reviews and notes. A
 * screen opened without an offer first loads it by hotel id and recreates itself with the result;
 * every other step assumes the offer is present. The selected nights live in AppState, not here.
 * onNightConfigurationChanged writes them there, looks up the price, fills the price rows and
 * fires an availability request whose answer is kept in offerOrder for openHotelOrder. Small
 * static listener classes hold the activity and route clicks, scrolls, image loads and network
 * answers back into it.
 */
package com.obterio.app.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.HotelInventoryRequest;
import com.obterio.app.api.request.OfferOrderRequest;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.offer.AdditionInfoCrate;
import com.obterio.app.model.crate.offer.FacilityCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.model.crate.RoomInfoCrate;
import com.obterio.app.model.crate.offer.PointOfInterestCrate;
import com.obterio.app.model.crate.offer.PriceCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.intent.IntentShareIntent;
import com.obterio.app.event.AnalyticsEvent;
import com.obterio.app.reporting.MissingPriceEvent;
import com.obterio.app.state.AppState;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.tracking.optimizely.OptimizelyVariables;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.tracking.pixel.PixelTracker;
import com.obterio.app.tracking.session.SessionTracker;
import com.obterio.app.ui.BaseFragmentActivity;
import com.obterio.app.ui.HotelDetailMapFragment;
import com.obterio.app.ui.adapter.GalleryPagerAdapter;
import com.obterio.app.ui.classes.HotelOrderScrollView;
import com.obterio.app.ui.classes.HqButton;
import com.obterio.app.ui.classes.HqReviewProgress;
import com.obterio.app.ui.classes.HqRowInfoValue;
import com.obterio.app.ui.classes.HqTextView;
import com.obterio.app.ui.classes.SharingBannerView;
import com.obterio.app.ui.classes.StaticMapUrl;
import com.obterio.app.ui.classes.autoscrollviewpager.AutoScrollViewPager;
import com.obterio.app.ui.classes.coachmark.CoachMarkDialog;
import com.obterio.app.ui.classes.transformer.GalleryPageTransformer;
import com.obterio.app.ui.dialog.nightselectordialog.NightSelectionDialogFragment;
import com.obterio.app.ui.helper.CoachMarkHelper;
import com.obterio.app.ui.interfaces.CoachMarkProvider;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.interfaces.MainScreenListener;
import com.obterio.app.ui.interfaces.NightSelectionListener;
import com.obterio.app.ui.intent.AboutHotelDetailIntent;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.ui.intent.FacilitiesDetailIntent;
import com.obterio.app.ui.intent.FreeNightIntent;
import com.obterio.app.ui.intent.GalleryIntent;
import com.obterio.app.ui.intent.HotelDetailIntent;
import com.obterio.app.ui.intent.HotelDetailMapIntent;
import com.obterio.app.ui.intent.HotelOrderIntent;
import com.obterio.app.ui.intent.POIDetailIntent;
import com.obterio.app.ui.intent.ReviewIntent;
import com.obterio.app.ui.intent.RoomInfoIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.ImageQualityHelper;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.GooglePlayServices;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.helper.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the gallery, main-screen, night-selection and coach-mark callbacks itself. onCreate
 * binds every view once an offer exists. onStart and onStop start and stop the gallery scroll, the
 * delayed layout refresh and the tagged network requests.
 */
public class HotelDetailActivity extends BaseFragmentActivity implements GalleryPagerAdapter.GalleryListener, MainScreenListener, NightSelectionListener, CoachMarkProvider
{
    private AutoScrollViewPager gallery;
    private HotelOrderScrollView scrollView;
    private HqButton bookButton;
    private TextView headerHotelName;
    private HqRowInfoValue discount;
    private HqRowInfoValue roomInfo;
    private DisplayImageOptions imageOptions;
    private HqRowInfoValue ourPrice;
    private HqRowInfoValue avgPrice;
    private View poiFrame;
    private View facilitiesFrame;
    private ImageView mapView;
    /* package */OfferCrate offer;
    /* package */OfferOrderCrate offerOrder;
    private HqReviewProgress commentProgress;
    private LinearLayout facilitiesLayout;
    private LinearLayout topFacilitiesLayout;
    private LinearLayout poiLayout;
    /* package */TextView location;
    /* package */TextView locationLocal;
    private TextView hotelName;
    private TextView distance;
    private HqRowInfoValue nightSelection;
    private LinearLayout commentLayout;
    private LinearLayout starsLayout;
    private LinearLayout needToKnowLayout;
    private HqTextView commentSummary;
    private TextView aboutHotelText;
    private View poiTitle;
    private View hotelAddress;
    private View hotelAddressView;
    private View mapviewHover;
    private View mapviewContainer;
    /**
     * Package-visible so MapImageLoadingListener can hide it whatever the outcome of the static
     * map load.
     */
    View mapviewProgress;
    private FrameLayout mapviewFrame;
    /**
     * Builds the static map image address; onCreate sizes it to a square of the content width.
     */
    private StaticMapUrl screenHelper;
    private View aboutHotelLayout;
    private ImageView seePoi;
    private View aboutHotelClickview;
    /**
     * Kept so onNightSelectionClosed can dismiss the dialog that showNightSelection opened.
     */
    private NightSelectionDialogFragment nightSelectionDialog;
    private SharingBannerView shareBanner;
    /**
     * Main-thread handler for the delayed layout refresh; onStop clears every pending callback on
     * it.
     */
    private Handler handler;
    /**
     * One height shared by the gallery and every layer of the map block. It is also the scroll
     * offset past which HeaderScrollListener shows the title.
     */
    private int imageHeight;
    /**
     * Content size including the navigation bar; its width sizes the map image and the points of
     * interest row.
     */
    private Point screenSize;
    private HqRowInfoValue inclExcl;
    CoordinatorLayout coordinator;

    public boolean hasPointsOfInterest()
    {
        // Needs offer.points_of_interest itself to be non-null. The result is true only for a
        // non-null list with one or more entries.
        if (offer.points_of_interest.data != null && offer.points_of_interest.data.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_detail_activity);

        // fromList is read even when the offer is missing. It is later passed to the night
        // selection and the order screen.
        final Bundle extras = getIntent().getExtras();
        offer = HotelDetailIntent.getOffer(extras);
        fromList = HotelDetailIntent.isFromList(extras);

        // Opened by hotel id (a search result, a deep link): onStart loads the hotel's offer first,
        // and the screen is built again with it.
        if (offer == null) {
            return;
        }

        // Init City
        SalesForceTracker.addLocationAttributes(offer.city.name, null, -1, -1);

        // limit the night configuration crate
        NightConfigurationCrate nightConfigurationCrate = getNightConfiguration();
        // Runs before the first onNightConfigurationChanged below, so the crate passed there is
        // the limited one.
        nightConfigurationCrate.limitMaximumConfiguration(offer);

        // Created only once an offer exists. onStart returns before using it while the offer is
        // null, and onStop checks the offer before removing callbacks.
        handler = new Handler(Looper.getMainLooper());

        // Fixed for the life of the screen. It chooses the tax-inclusive or tax-exclusive price
        // strings in onNightConfigurationChanged.
        inclTax = ObteRioModel.getInstance().shouldShowInclTaxFeePrice(this);

        // Current date from AppState at creation time.
        today = AppState.getInstance().getCurrentDate();

        final Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        screenHelper = new StaticMapUrl(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());

        // Shared display options for the facility icons and the static map image.
        imageOptions = ObteRioApplication.getImageOptionsPrimary();

        screenSize = UiHelper.getContentSizeWithNav(this, false, !UiHelper.hasNavigationBar(this), false);
        // The map image is requested square and as wide as the content: for example, 1080 by 1080
        // for content 1080 pixels wide.
        screenHelper.setSize(screenSize.x, screenSize.x);

        scrollView = (HotelOrderScrollView)findViewById(R.id.hotel_detail_activity_scrollview);
        gallery = (AutoScrollViewPager)findViewById(R.id.layout_header_hotel_detail_gallery);
        discount = (HqRowInfoValue)findViewById(R.id.layout_hotel_detail_overview_discount);
        topFacilitiesLayout = (LinearLayout)findViewById(R.id.layout_hotel_detail_overview_offer_info);
        headerHotelName = (TextView)findViewById(R.id.layout_header_hotel_detail_hotelname);
        ProgressBar imageProgress = (ProgressBar)findViewById(R.id.hotel_list_item_hotel_thumbnail_spinner);
        needToKnowLayout = (LinearLayout)findViewById(R.id.hotel_detail_activity_need_to_know);
        aboutHotelText = (TextView)findViewById(R.id.layout_hotel_detail_overview_about_hotel_text);
        aboutHotelLayout = findViewById(R.id.layout_hotel_detail_overview_about_hotel_layout);
        aboutHotelClickview = findViewById(R.id.layout_hotel_detail_overview_about_hotel_clickview);
        mapviewHover = findViewById(R.id.hotel_detail_activity_mapview_hover);
        mapviewFrame = (FrameLayout)findViewById(R.id.hotel_detail_activity_mapview_frame);
        mapviewContainer = findViewById(R.id.hotel_detail_activity_mapview_container);
        hotelAddress = findViewById(R.id.hotel_detail_activity_hoteladdress);
        hotelAddressView = findViewById(R.id.hotel_detail_activity_hoteladdress_view);
        mapView = (ImageView)findViewById(R.id.hotel_detail_activity_mapview);
        mapviewProgress = findViewById(R.id.hotel_detail_activity_mapview_progress);
        location = (TextView)findViewById(R.id.hotel_detail_activity_location);
        locationLocal = (TextView)findViewById(R.id.hotel_detail_activity_location_local);
        hotelName = (TextView)findViewById(R.id.hotel_detail_activity_hotelname);
        poiLayout = (LinearLayout)findViewById(R.id.hotel_detail_activity_poi);
        poiFrame = findViewById(R.id.hotel_detail_activity_poiframe);
        poiTitle = findViewById(R.id.hotel_detail_activity_poi_title);
        commentLayout = (LinearLayout)findViewById(R.id.hotel_detail_activity_comment);
        facilitiesLayout = (LinearLayout)findViewById(R.id.hotel_detail_activity_facilities);
        facilitiesFrame = findViewById(R.id.hotel_detail_activity_facilities_frame);
        commentSummary = (HqTextView)findViewById(R.id.hotel_detail_activity_comment_summary);
        commentProgress = (HqReviewProgress)findViewById(R.id.hotel_detail_activity_comment_progress);
        seePoi = (ImageView)findViewById(R.id.hotel_detail_activity_hotel_see_poi);
        View poiClickView = findViewById(R.id.hotel_detail_activity_poi_clickview);
        coordinator = (CoordinatorLayout) findViewById(R.id.hotel_detail_activity_coordinator);
        distance = (TextView)findViewById(R.id.hotel_detail_activity_distance);
        roomInfo = (HqRowInfoValue)findViewById(R.id.layout_hotel_detail_overview_room_info);

        // Every view looked up above goes through this null report before any of them is sized or
        // filled.
        ErrorReporter.reportIfNull(roomInfo);
        ErrorReporter.reportIfNull(imageProgress);
        ErrorReporter.reportIfNull(topFacilitiesLayout);
        ErrorReporter.reportIfNull(aboutHotelClickview);
        ErrorReporter.reportIfNull(aboutHotelLayout);
        ErrorReporter.reportIfNull(aboutHotelText);
        ErrorReporter.reportIfNull(mapviewProgress);
        ErrorReporter.reportIfNull(mapView);
        ErrorReporter.reportIfNull(distance);
        ErrorReporter.reportIfNull(coordinator);
        ErrorReporter.reportIfNull(poiClickView);
        ErrorReporter.reportIfNull(hotelAddressView);
        ErrorReporter.reportIfNull(hotelAddress);
        ErrorReporter.reportIfNull(facilitiesFrame);
        ErrorReporter.reportIfNull(mapviewHover);
        ErrorReporter.reportIfNull(poiFrame);
        ErrorReporter.reportIfNull(poiTitle);
        ErrorReporter.reportIfNull(hotelName);
        ErrorReporter.reportIfNull(discount);
        ErrorReporter.reportIfNull(seePoi);
        ErrorReporter.reportIfNull(commentProgress);
        ErrorReporter.reportIfNull(commentSummary);
        ErrorReporter.reportIfNull(facilitiesLayout);
        ErrorReporter.reportIfNull(scrollView);
        ErrorReporter.reportIfNull(commentLayout);
        ErrorReporter.reportIfNull(poiLayout);
        ErrorReporter.reportIfNull(location);
        ErrorReporter.reportIfNull(locationLocal);
        ErrorReporter.reportIfNull(gallery);
        ErrorReporter.reportIfNull(headerHotelName);
        ErrorReporter.reportIfNull(needToKnowLayout);
        ErrorReporter.reportIfNull(mapviewContainer);

        // The price and action views must be bound before onNightConfigurationChanged runs further
        // down, because it enables the book button and fills these rows.
        bookButton = (HqButton)findViewById(R.id.layout_hotel_action_panel_book);
        ourPrice = (HqRowInfoValue)findViewById(R.id.layout_hotel_detail_overview_our_price);
        inclExcl = (HqRowInfoValue)findViewById(R.id.layout_hotel_detail_overview_incl_excl);
        avgPrice = (HqRowInfoValue)findViewById(R.id.layout_hotel_detail_overview_avgprice);
        starsLayout = (LinearLayout)findViewById(R.id.layout_header_hotel_detail_star);
        nightSelection = (HqRowInfoValue)findViewById(R.id.layout_hotel_detail_overview_nightselection);
        View headercontainer = findViewById(R.id.layout_header_hotel_detail_container);

        ErrorReporter.reportIfNull(bookButton);
        ErrorReporter.reportIfNull(ourPrice);
        ErrorReporter.reportIfNull(avgPrice);
        ErrorReporter.reportIfNull(starsLayout);
        ErrorReporter.reportIfNull(nightSelection);
        ErrorReporter.reportIfNull(inclExcl);

        // Sharing Banner View
        shareBanner = (SharingBannerView)findViewById(R.id.hotel_detail_activity_inapp_share);
        ErrorReporter.reportIfNull(shareBanner);

        imageProgress.setVisibility(View.GONE);

        // if the screen is smaller than the orig picture, adjust the size for list and map
        imageHeight = offer.photos.gallery.get(0).height > UiHelper.getRealDisplaySize(this).y ? UiHelper.getRealDisplaySize(this).y : offer.photos.gallery.get(0).height;

        // The share banner takes a quarter of the content height, for example 400 pixels of 1600.
        ViewSizer.setHeight(shareBanner, screenSize.y / 4);

        // The gallery and every map layer share one height, so the map block matches the header
        // image.
        ViewSizer.setHeight(gallery, imageHeight);
        ViewSizer.setHeight(mapviewFrame, imageHeight);
        ViewSizer.setHeight(mapviewHover, imageHeight);
        ViewSizer.setHeight(mapView, imageHeight);
        ViewSizer.setHeight(mapviewContainer, imageHeight);

        // The header container scrolls with a parallax effect inside the scroll view.
        scrollView.setParallaxView(headercontainer);

        headerHotelName.setText(offer.hotel.name);

        // Stores the starting nights in AppState, fills the prices and starts the first
        // availability request. onStart calls it again, and that second call cancels this first
        // request through its cancelAll.
        onNightConfigurationChanged(nightConfigurationCrate);

        // Reveals the first star_count star views and sizes each one. The star layout must hold at
        // least that many children, since getChildAt returns null past the end.
        for (int i = 0; i < offer.hotel.star_count; i++) {
            starsLayout.getChildAt(i).setVisibility(View.VISIBLE);
            ViewSizer.setSize(starsLayout.getChildAt(i), ViewSizer.getDimensionPixels(this, R.dimen.hotel_list_item_hotel_star_size), ViewSizer.getDimensionPixels(this, R.dimen.hotel_list_item_hotel_star_size));
        }

        // The activity is both the context and the click listener of the adapter, so a photo tap
        // arrives in onGalleryItemClick.
        gallery.setAdapter(new GalleryPagerAdapter(this, this, getImageLoader(), offer.photos.gallery));
        gallery.setPageTransformer(false, new GalleryPageTransformer(R.id.gallery_item_img));

        // Called here as well because onNightConfigurationChanged updates the date labels only
        // when a price exists for the nights.
        updateDateLabels();

        // Each populate step hides its own block when the offer has nothing for it.
        populateRoomInfo();
        populateTopFacilities();
        populateAboutHotel();
        populateFacilities();
        setupMap();
        populatePointsOfInterest();
        populateReviews();
        populateNeedToKnow(offer.additional_infos.need_to_know);

        // Each listener is a static class that holds the activity, created once for the views
        // bound above.
        bookButton.setOnClickListener(new BookClickListener(this, nightConfigurationCrate));
        scrollView.setOnScrollChangeListenerCompat(new HeaderScrollListener(this));
        roomInfo.setOnClickListener(new RoomInfoClickListener(this, nightConfigurationCrate));
        nightSelection.setOnClickListener(new NightSelectionClickListener(this));
        aboutHotelClickview.setOnClickListener(new AboutHotelClickListener(this));
        // The reviews block has three click targets and the points of interest block has three;
        // each group opens the same screen through one shared static method.
        facilitiesFrame.setOnClickListener(new FacilitiesClickListener(this));
        commentProgress.setOnClickListener(new ReviewProgressClickListener(this));
        commentSummary.setOnClickListener(new ReviewSummaryClickListener(this));
        commentLayout.setOnClickListener(new ReviewsClickListener(this));
        poiClickView.setOnClickListener(new PoiClickListener(this));
        poiTitle.setOnClickListener(new PoiTitleClickListener(this));
        poiFrame.setOnClickListener(new PoiFrameClickListener(this));
        hotelAddressView.setOnLongClickListener(new AddressLongClickListener(this));

        // Gallery: cycle mode and autoscroll
        gallery.setCycle(true);
        gallery.setAutoScrollDurationFactor(7);
        // Interval between automatic page changes. Scrolling starts in onStart and stops in
        // onStop.
        gallery.setInterval(3200);

        // Sharing Banner View
        shareBanner.setScreenName(getScreenName());
        shareBanner.setOnBannerClickListener(new ShareBannerClickListener(this));
        // The banner is visible only when the model enables it for this context.
        if (ObteRioModel.getInstance().isShareBannerEnabled(this)) {
            shareBanner.setVisibility(View.VISIBLE);
        } else {
            shareBanner.setVisibility(View.GONE);
        }

        // Distance
        if (offer.location.isDistanceAvailable()) {
            // The distance row is shown only when the location can supply a distance.
            distance.setText(offer.location.getDistanceDisplay(this));
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }
    }

    private void populateRoomInfo()
    {
        // The row is tappable and may wrap over several lines; it is hidden when the offer has no
        // room type.
        roomInfo.setBackgroundResource(R.drawable.hq_block_selector);
        roomInfo.setValueSingleLine(false);

        if (offer != null && offer.isRoomTypeAvailable()) {
            roomInfo.setVisibility(View.VISIBLE);
            roomInfo.setValue(offer.getRoomType());
        } else {
            roomInfo.setVisibility(View.GONE);
        }
    }

    private void populateTopFacilities()
    {
        // The whole block is hidden when the offer lists no top facilities. Otherwise it stays
        // visible even if no row is added.
        if (offer != null && offer.show_on_top_facilities != null && offer.show_on_top_facilities.size() > 0) {
            topFacilitiesLayout.setVisibility(View.VISIBLE);
            // Cleared first so running this again does not repeat rows.
            topFacilitiesLayout.removeAllViews();
            for (int i = 0; i < offer.show_on_top_facilities.size(); i++) {
                FacilityCrate facilityCrate = offer.show_on_top_facilities.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.layout_hotel_offer_info, null);
                ErrorReporter.reportIfNull(v);
                HqRowInfoValue facility = (HqRowInfoValue)v.findViewById(R.id.layout_hotel_offer_info_row);
                ErrorReporter.reportIfNull(facility);
                facility.setLabel(facilityCrate.name);
                facility.setValue("");

                // Breakfast always gets a row, without an arrow. It reads included only when both
                // the badge and the active flags are set, so an inactive breakfast reads as not
                // included.
                if ("BREAKFAST".equals(facilityCrate.code)) {
                    facility.setValue(facilityCrate.show_badge_on_hotel_detail_flag && facilityCrate.active_flag ? R.string.label_booking_breakfast_included_included : R.string.label_booking_breakfast_included_notincluded);
                    facility.setArrowVisible(false);
                    topFacilitiesLayout.addView(v);
                } else {
                    // Other facilities get a check icon and are added only when both flags hold.
                    // With WIFI active and POOL inactive, only WIFI appears.
                    facility.setInfoIcon(R.drawable.ic_navigation_check);
                    if (facilityCrate.show_badge_on_hotel_detail_flag && facilityCrate.active_flag) {
                        topFacilitiesLayout.addView(v);
                    }
                }
            }

        } else {
            topFacilitiesLayout.setVisibility(View.GONE);
        }
    }

    private void populateAboutHotel()
    {
        // Shown only for a non-empty short description. Without one, the incl/excl row also loses
        // its divider.
        if (offer != null && offer.hotel != null && !TextUtils.isEmpty(offer.hotel.description_perex)) {
            aboutHotelLayout.setVisibility(View.VISIBLE);
            aboutHotelText.setText(offer.hotel.description_perex);
        } else {
            aboutHotelLayout.setVisibility(View.GONE);
            inclExcl.setDividerVisible(false);
        }
    }

    /**
     * True when the screen was opened from the offers list. It selects the availability mode of
     * the night dialog and is passed to the order screen.
     */
    private boolean fromList;
    private boolean inclTax;
    private Date today;

    @Override
    public void onReload()
    {
        // Hides the error screen that onStart shows when there is no network.
        super.onReload();
        setErrorScreenVisible(false);
    }

    /**
     * Loads the hotel's offer for the searched dates and rooms; with it the intent carries the
     * offer, as from the offers list, and the screen is recreated.
     */
    private void loadOffer(int hotelId)
    {
        // Three sizes go with the request, for content, large images and thumbnails, together with
        // the searched dates and room count from SearchPreferences.
        Point contentSize = UiHelper.getSizeForSdk(this);
        Point imageSize = UiHelper.getLargeImageSize(this);
        Point thumbSize = UiHelper.getDisplaySizeThird(this);
        HotelInventoryRequest request = ObteRioModel.getInstance().getRequestFactory().createOfferRequest(hotelId,
                contentSize.x, contentSize.y, imageSize.x, imageSize.y, thumbSize.x, thumbSize.y,
                SearchPreferences.getInstance().getCheckInDateString(), SearchPreferences.getInstance().getCheckOutDateString(),
                SearchPreferences.getInstance().getFilters().roomCnt, null, null, null, null, this,
                new Response.Listener<OfferCrate>() {
                    @Override
                    public void onResponse(OfferCrate response)
                    {
                        showProgress(false);
                        // The loaded offer goes into the intent under "offer", so the recreated
                        // screen finds it in onCreate and builds normally.
                        getIntent().putExtra("offer", response);
                        recreate();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Progress is hidden on both outcomes; a failure shows the error instead
                        // of the screen.
                        showProgress(false);
                        showError(error);
                    }
                });
        // Tagged like the availability request, so the cancelAll calls in requestPriceAvailability
        // and onStop drop it too.
        request.setTag(HotelDetailActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
        // Progress is shown only after the request is queued.
        showProgress(true);
    }

    /**
     * Reloads the price with current AppState's nightConfigurationCrate
     */
    final void requestPriceAvailability()
    {
        // Cleared first so an order for earlier nights never reaches the order screen. Until the
        // new answer arrives, openHotelOrder passes 0 instead.
        offerOrder = null;
        // Drops any earlier tagged request, so only the newest answer can set offerOrder.
        ObteRioApplication.getRequestQueue().cancelAll(HotelDetailActivity.class);

        // The price is looked up for the nights currently in AppState. With no price, no request
        // is sent and only an analytics event is logged.
        PriceCrate price = getPriceFor(getNightConfiguration());
        if (price != null) {
            Point screenSize = UiHelper.getContentSize(this, false, true);
            PaymentMethodsCrate userPaymentMethodsCrate = ObteRioModel.getInstance().getPaymentMethod(this);
            // The order is asked for the room the price belongs to, the offer's first room type.
            RoomTypeInfoCrate roomType = offer.getRoomCrate();

            OfferOrderRequest request = ObteRioModel.getInstance().getRequestFactory().createOfferOrderRequest(
                    String.valueOf(price.offer_id),
                    offer.hotel.hotel_id,
                    SearchPreferences.getInstance().getFilters().roomCnt,
                    roomType != null ? roomType.bookingIntentionPrice : -1,
                    roomType != null ? roomType.bookingIntentionDiscountPrice : -1,
                    null,
                    userPaymentMethodsCrate.getSelectedPaymentMethod(),
                    LocalizedDateUtils.format(getNightConfiguration().getCheckInDate(), "yyyy-MM-dd"),
                    LocalizedDateUtils.format(getNightConfiguration().getCheckOutDate(), "yyyy-MM-dd"),
                    screenSize.x,
                    screenSize.y,
                    "",
                    this,
                    new PriceAvailabilityListener(this),
                    new PriceAvailabilityErrorListener(this), null);

            request.setTag(HotelDetailActivity.class);
            ObteRioApplication.getRequestQueue().add(request);
        } else{
            // The event carries the offer id, the relative check-in day and the night count,
            // separated by commas.
            AnalyticsTracker.getInstance().logEvent(new AnalyticsEvent("PriceCrate is null on " + getOffer().offer_id + "," + getNightConfiguration().checkInDateRel + "," + getNightConfiguration().nightCnt));
        }
    }

    private void populateReviews()
    {
        // The review list must be non-null. An empty one hides the whole reviews block.
        int reviewDataSetSize = offer.additional_infos.reviews.items.size();
        if (reviewDataSetSize > 0) {
            // The summary is the first review in quotes, a line break, then that reviewer's name.
            StringBuffer comments = new StringBuffer("\"");
            comments.append(offer.additional_infos.reviews.items.get(0).review_text)
                    .append("\"\n")
                    .append(offer.additional_infos.reviews.items.get(0).reviewer_name);
            commentSummary.setText(comments.toString());

            // The bar gets an arrow icon, its label is the hotel's total-reviews text, and its
            // value is the score description and rating string joined by a space.
            commentProgress.setArrowIcon(R.drawable.ic_navigation_right);
            // The bar is measured against 100, so the hotel's normalised rating (0 to 1) is shown
            // on a 0 to 100 scale.
            commentProgress.setMaxProgress(100);
            commentProgress.setLabel(offer.hotel.total_reviews_label);
            commentProgress.setValue(offer.hotel.score_description + " " + offer.hotel.rating_string);
            // A normalised rating of 0.867 becomes 86.7 and rounds to 87.
            commentProgress.setProgress((int) Math.round(offer.hotel.rating_normalised * 100));
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private void populateFacilities()
    {
        // The frame is hidden when the offer's facility list is null or empty.
        if (offer.facilities != null && offer.facilities.size() != 0) {
            // Walks the list backwards and inserts each view at index 0, so the row ends up in
            // list order. For A, B, C the row goes C, then B C, then A B C.
            for (int i = offer.facilities.size() - 1; i >= 0; i--) {
                FacilityCrate f = offer.facilities.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.facility_icon, facilitiesLayout, false);
                ErrorReporter.reportIfNull(v);
                ImageView icon = (ImageView)v.findViewById(R.id.facility_icon_img);
                TextView yesNo = (TextView)v.findViewById(R.id.facility_icon_yes_no);
                ErrorReporter.reportIfNull(icon);
                ErrorReporter.reportIfNull(yesNo);
                // Icons load asynchronously at high quality. Every facility uses its active image,
                // and the dimming below marks the missing ones.
                getImageLoader().displayImage(UiHelper.withQuality(f.active_image_url, ImageQualityHelper.highQuality), icon, imageOptions);
                facilitiesLayout.addView(v, 0);

                // A facility counts as present only when both the badge and active flags are set.
                // It then shows at full opacity with a white yes; otherwise at 44 percent opacity
                // with a faded no.
                if (f.show_badge_on_hotel_detail_flag && f.active_flag) {
                    icon.setAlpha(1f);
                    yesNo.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                    yesNo.setText(R.string.btn_yes);
                } else {
                    icon.setAlpha(0.44f);
                    yesNo.setTextColor(ContextCompat.getColor(this, R.color.palette_white_40_alpha));
                    yesNo.setText(R.string.btn_no);
                }
            }

            if (facilitiesLayout.getChildCount() == 0) {
                facilitiesFrame.setVisibility(View.GONE);
            }
        } else {
            facilitiesFrame.setVisibility(View.GONE);
        }
    }

    private void setupMap()
    {
        // The address, an optional local address and the hotel name are shown in both map modes.
        location.setText(offer.location.address_display);
        if (offer.location.isLocalAddressAvailable()) {
            locationLocal.setText(offer.location.address_local);
        } else {
            locationLocal.setVisibility(View.GONE);
        }
        hotelName.setText(offer.hotel.name);
        // With Google Play services, an interactive map fragment fills the container, and the
        // static image and its spinner are hidden.
        if (GooglePlayServices.isPlayServicesAvailable(this)) {
            mapView.setVisibility(View.GONE);
            mapviewProgress.setVisibility(View.GONE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Looked up by tag first, so a fragment restored after recreation is reused rather
            // than a new one being built.
            HotelDetailMapFragment mapFragment = (HotelDetailMapFragment)fragmentManager.findFragmentByTag(HotelDetailMapFragment.class.getName());
            if (mapFragment == null)
                mapFragment = HotelDetailMapFragment.newInstance(offer, false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing under the same tag leaves at most one map fragment in the container.
            fragmentTransaction.replace(R.id.hotel_detail_activity_mapview_container, mapFragment, HotelDetailMapFragment.class.getName());
            fragmentTransaction.commit();
        } else {
            mapView.setVisibility(View.VISIBLE);
            // Without Play services, a static map image for the hotel's coordinates is loaded.
            // MapImageLoadingListener hides the spinner on success, failure or cancel.
            getImageLoader().displayImage(screenHelper.buildStaticMapUrl(getOffer().location.latitude, getOffer().location.longitude), mapView, imageOptions, new MapImageLoadingListener(this));
        }
        // The hover layer over either kind of map opens the full map screen.
        mapviewHover.setOnClickListener(new MapClickListener(this));
    }

    private void populateNeedToKnow(AdditionInfoCrate additionInfos)
    {
        LinearLayout needToKnowContainer = (LinearLayout)findViewById(R.id.hotel_detail_activity_need_to_know_item_container);
        ErrorReporter.reportIfNull(needToKnowContainer);
        // The container is hidden for a null info crate, a null item list or an empty list.
        if (additionInfos == null || additionInfos.items == null || additionInfos.items.size() == 0) {
            needToKnowContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < additionInfos.items.size(); i++) {
                String item = additionInfos.items.get(i).name;
                View v = LayoutInflater.from(this).inflate(R.layout.layout_need_toknow_text, null);
                ErrorReporter.reportIfNull(v);
                TextView text = (TextView)v.findViewById(R.id.layout_need_toknow_text);
                ErrorReporter.reportIfNull(text);
                // Only items that the crate does not count as empty get a row. If none do, the
                // container is hidden after the loop.
                if (!additionInfos.isEmpty(item)) {
                    text.setText(item);
                    needToKnowContainer.addView(v);
                }
            }

            if (needToKnowContainer.getChildCount() == 0)
                needToKnowContainer.setVisibility(View.GONE);
        }
    }

    private void populatePointsOfInterest()
    {
        // resize the POI row to the screen width
        int width = screenSize.x;
        ViewSizer.setWidth(poiLayout, width);
        // The row, frame and title are all hidden when the offer has no points of interest.
        if (!hasPointsOfInterest()) {
            poiLayout.setVisibility(View.GONE);
            poiFrame.setVisibility(View.GONE);
            poiTitle.setVisibility(View.GONE);
            return;
        }
        // show at most the first four points of interest
        for (int i = offer.points_of_interest.data.size() - 1 < 4 ? offer.points_of_interest.data.size() - 1 : 3; i >= 0; i--) {
            PointOfInterestCrate poi = offer.points_of_interest.data.get(i);
            // Points without a name are skipped, so fewer chips than indexes can appear.
            if (!TextUtils.isEmpty(poi.name)) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_poi_icon, poiLayout, false);
                ErrorReporter.reportIfNull(v);
                TextView poiText = (TextView)v.findViewById(R.id.poi_icon_text);
                ErrorReporter.reportIfNull(poiText);
                poiText.setText(poi.name);
                poiLayout.addView(v);
            }
        }
    }

    final void showNightSelection()
    {
        // Built anew each time from the offer's prices and the availability mode resolved from
        // fromList. It is kept for onNightSelectionClosed.
        nightSelectionDialog = NightSelectionDialogFragment.newInstanceWithPrices(PriceFormatter.resolveAvailability(fromList), offer.prices, true, true);
        nightSelectionDialog.show(getSupportFragmentManager(), NightSelectionDialogFragment.class.getName());
    }

    final void openHotelOrder()
    {
            // Proceeds only when the offer has a price for the nights currently in AppState.
            if (getPriceFor(getNightConfiguration()) != null) {
                final RoomTypeInfoCrate roomType = getOffer().getRoomCrate();
                // The special-deal flag comes from the active promotion flag of the offer's first
                // room type; without a room type it is false.
                final boolean isSpecialDeal = roomType != null && roomType.promotion_deal_info_active_flag;
                // Passes the order from the last availability answer when one has arrived;
                // otherwise it passes 0 and no order.
                HotelOrderIntent hotelOrder = offerOrder != null ?
                    new HotelOrderIntent(this, getOffer(), offerOrder, fromList, isSpecialDeal) :
                    new HotelOrderIntent(this, getOffer(), 0, fromList, isSpecialDeal);
                hotelOrder.start(this);
                // The slide-in transition follows the start, as for every screen opened from here.
                ActivityTransitions.applySlideInTransition(this);
            } else {

                // With no price, nothing opens. Breadcrumbs with the date, ids, user, nights and
                // availability go to the crash reporter, and a missing-price event goes to
                // analytics.
                CrashReporter.logMessage("Today Date", "Today Date: " + AppState.getInstance().getCurrentDate().toString());
                CrashReporter.logMessage("City Id", "City Id: " + getOffer().city.city_id);
                CrashReporter.logMessage("Hotel Id", "Hotel Id: " + getOffer().hotel.hotel_id);
                CrashReporter.logMessage("userId", "userId: " + UserSessionManager.getInstance().getUserId());
                CrashReporter.logMessage("nightConfigurationCrate", getNightConfiguration().toString());
                CrashReporter.logMessage("nightAvailability", String.valueOf(getOffer().prices.getCheckInDateAvailable()));
                AnalyticsTracker.getInstance().logEvent(new MissingPriceEvent("Price is null from hotel detail"));
            }

    }

    @Override
    public void finish()
    {
        super.finish();
        // The slide-out transition is applied on every close, whoever calls finish.
        ActivityTransitions.applySlideOutTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 continues to the booking screen only when its result is 1; other results do
        // nothing.
        if (requestCode == 4) {
            if (resultCode == 1) {
                BookingIntent bookingIntent = new BookingIntent(this);
                bookingIntent.start(this);
                ActivityTransitions.applySlideInTransition(this);
            }
        } else if (requestCode == 49) {
            shareBanner.collapse();
        }
    }

    public ImageLoader getImageLoader()
    {
        // One global loader instance serves the gallery adapter, the facility icons and the static
        // map.
        return ImageLoader.getInstance();
    }

    public OfferCrate getOffer()
    {
        return offer;
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Nothing is shown until the offer of a screen opened by hotel id has loaded.
        if (offer == null) {
            // Each start while the offer is still missing sends another load for the hotel id in
            // the intent.
            loadOffer(HotelDetailIntent.getHotelId(getIntent().getExtras()));
            return;
        }
        // When offline, the error screen is shown, but the rest of the start still runs.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            setErrorScreenVisible(true);
        }

        // Reapplies whatever nights AppState holds now. This refreshes the prices and restarts the
        // availability request that onStop cancelled.
        onNightConfigurationChanged(getNightConfiguration());
        gallery.startAutoScroll();
        // Half a second later; onStop removes it if the screen stops first.
        handler.postDelayed(new DelayedStartRunnable(this), 500);
        PriceCrate crate = getPriceFor(getNightConfiguration());
        // The offer id sent to tracking is -1 when the current nights have no price.
        AnalyticsTracker.getInstance().trackScreen(this, "show.screen.hotel", offer != null ? offer.hotel.hotel_id : -1, offer != null ? offer.city.city_id : -1, crate != null ? crate.offer_id : -1);
        AnalyticsTracker.getInstance().trackScreen(this, "show.screen.hotel.with.offer.data", offer != null ? offer.hotel.hotel_id : -1, offer != null ? offer.city.city_id : -1, crate != null ? crate.offer_id : -1);
        // Facebook, pixel, session and Optimizely tracking each record one view of the screen.
        FacebookHelper.FacebookEvents.logContentView(this, offer!=null?offer.hotel.hotel_id:-1);
        PixelTracker.trackView(this);
        SessionTracker.trackSession();
        OptimizelyVariables.Tracker.trackHotelDetail();
    }

    @Override
    public CoachMarkDialog addCoachMarks(CoachMarkDialog coachMarkDialog, String isTablet)
    {
        // The share pointer targets the menu item's view. onCreateOptionsMenu inflates the share
        // menu before it calls CoachMarkHelper.show.
        coachMarkDialog.addPointer(findViewById(R.id.menu_share), getString(R.string.label_coachmark_hoteldetail_share));
        coachMarkDialog.addPointer(nightSelection, getString(R.string.label_coachmark_hoteldetail_change_date));
        // After the two pointers, a centred swipe-up step is added.
        coachMarkDialog.addStep(null, CoachMarkDialog.StepType.SWIPE_UP, Gravity.CENTER, getString(R.string.label_coachmark_hoteldetail_swipe_up));
        return coachMarkDialog;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The gallery, the handler and the views are bound only when onCreate had an offer, so
        // there is nothing to stop without one.
        if (offer == null) {
            return;
        }

        gallery.stopAutoScroll();

        // Passing null removes every pending callback and message, including DelayedStartRunnable.
        handler.removeCallbacksAndMessages(null);

        // clear remaining request from the queue
        ObteRioApplication.getRequestQueue().cancelAll(HotelDetailActivity.class);

        // store current time
        ObteRioModel.getInstance().setHotelDetailExitTime(this, TimeUtils.currentTimeMillis());
    }

    @Override
    public String getScreenName()
    {
        return "Hotel Detail";
    }

    private void updateDateLabels()
    {
        // Both ends read from the configuration in AppState, not from an argument.
        Date dateFrom = getNightConfiguration().getCheckInDate();
        Date dateTo = getNightConfiguration().getCheckOutDate();

        String w1 = LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(dateFrom));
        String w2 = LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(dateTo));

        // Each end is the short month name, a two-digit day and the short weekday: a check-in on
        // the 5th shows "05".
        String date1 = LocalizedDateUtils.getShortMonthName(this, dateFrom) + " " + String.format("%02d", CalendarUtils.getDayOfMonth(dateFrom)) + " " + w1;
        String date2 = LocalizedDateUtils.getShortMonthName(this, dateTo) + " " + String.format("%02d", CalendarUtils.getDayOfMonth(dateTo)) + " " + w2;

        nightSelection.setLabel(date1 + " - " + date2);
        nightSelection.setBackgroundResource(R.drawable.hq_block_selector);
        // One night takes the singular label; any other count takes the plural one.
        String value = String.valueOf(getNightConfiguration().nightCnt) + " " + (getNightConfiguration().nightCnt == 1 ? getString(R.string.label_night) : getString(R.string.label_nights));
        nightSelection.setValue(value);
    }

    /**
     * Should be called on every change of the Night Config.
     * This updates the crate in AppState and display the right price infos.
     */
    public void onNightConfigurationChanged(NightConfigurationCrate nightConfigurationCrate)
    {
        // Written first, so every later read through getNightConfiguration sees this
        // configuration.
        AppState.getInstance().setNightConfiguration(nightConfigurationCrate);

        // check if we got a price for this dates
        PriceCrate price = getPriceFor(nightConfigurationCrate);
        if (price == null) {
            // if no price was found, disable the ProceedToBooking Button
            bookButton.setEnabled(false);
            // The price rows keep their previous values; only the button and the discount change.
            discount.setVisibility(View.GONE);
        } else {
            bookButton.setEnabled(true);

            // Fill in prices
            if (inclTax) {
                inclExcl.setLabel(getString(R.string.label_incl_tax_service_incl_credit));
                ourPrice.setValue(price.getSellingPriceInclTaxVouchers(this));
                avgPrice.setValue(price.getBarPriceDisplay(this));
            } else {
                inclExcl.setLabel(getString(R.string.label_excl_tax_service_incl_credit));
                ourPrice.setValue(price.getSellingPriceHotelDetailDisplay(this));
                avgPrice.setValue(price.getOrigPriceHotelDetailDisplay(this));
            }

            // Fill in the discount percentage if it should be shown
            if (price.show_discount_pct_flag) {
                discount.setValue(price.getPercentDiscountDisplay());
                discount.setVisibility(View.VISIBLE);
            } else {
                discount.setVisibility(View.GONE);
            }

            // update the date labels
            updateDateLabels();

            // Runs last, after the labels, so the request uses the configuration stored above.
            requestPriceAvailability();
        }
    }

    /**
     * Looks up the offer's price for a NightConfigurationCrate
     *
     * @param nightConfigurationCrate a crate with a date range
     * @return the PriceCrate for the given configuration or null, if not existing
     */
    private PriceCrate getPriceFor(NightConfigurationCrate nightConfigurationCrate)
    {
        // Needs a loaded offer; offer.prices resolves the configuration to a price, or to null
        // when there is none.
        return offer.prices.getPrice(nightConfigurationCrate);
    }

    public NightConfigurationCrate getNightConfiguration()
    {
        // AppState is the only place the nights are kept; this screen caches no copy.
        return AppState.getInstance().getNightConfiguration();
    }

    public void onDialogCancelled()
    {
    }

    @Override
    public boolean hasCoachMarks()
    {
        // Always reports that this screen has coach marks.
        return true;
    }

    @Override
    public void onGalleryItemClick(View sender, int position)
    {
        AnalyticsTracker.getInstance().trackEventSimple(this, "hotel.show.gallery");
        // Posted to the scroll view, so the gallery screen opens on a later pass of the UI thread,
        // after the tap has been handled.
        scrollView.post(new GalleryScrollRunnable(this, position));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // The share item and the coach marks wait for the offer.
        if (offer == null) {
            return true;
        }
        getMenuInflater().inflate(R.menu.share, menu);
        // Called after inflating, so the share item the marks point at is already in the menu.
        CoachMarkHelper.show(this, this, this, false, null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean eventConsumed;
        if (item.getItemId() == R.id.menu_share) {
            // check for network first
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showError(new com.android.volley.NoConnectionError());
                // With no network, the error is shown and the item is reported as not handled.
                eventConsumed = false;
            } else {
                AnalyticsTracker.getInstance().trackEventSimple(this, "hotel.share.button.clicked");
                // Shares the offer's message and link through the system chooser.
                new IntentShareIntent(this.getOffer().share_info.message, getOffer().share_info.url).launchChooser(this);
                eventConsumed = true;
            }
        } else {
            eventConsumed = super.onOptionsItemSelected(item);
        }
        return eventConsumed;
    }

    @Override
    public void setTitleColor(int mTitleTextColor)
    {

    }

    public boolean isToolbarTransparent()
    {
        // Always reports a transparent toolbar for this screen.
        return true;
    }

    @Override
    public void onScreenReady()
    {
        // No fragment of this screen reports its content as ready.
    }

    /**
     * The night selection stores its choice in AppState; it is closed and the choice applied.
     */
    @Override
    public void onNightSelectionClosed()
    {
        // Dismissed only when this screen has shown a dialog.
        if (nightSelectionDialog != null) {
            nightSelectionDialog.dismiss();
        }
        // Applies the nights now stored in AppState, with the same price and request steps as at
        // start.
        onNightConfigurationChanged(getNightConfiguration());
    }

    /**
     * Opens the order screen. The order reads the current night configuration from AppState, so
     * the one the screen opened with is not kept.
     */
    static class BookClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        BookClickListener(HotelDetailActivity activity, NightConfigurationCrate nightConfigurationCrate)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            activity.openHotelOrder();
        }
    }

    /**
     * Shows the hotel name in the toolbar once the header gallery, which carries it, is scrolled
     * away.
     */
    static class HeaderScrollListener implements HotelOrderScrollView.OnScrollChangeListener
    {
        private final HotelDetailActivity activity;
        private boolean titleShown;

        HeaderScrollListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onScrolled(View view, int newX, int newY, int oldX, int oldY)
        {
            // The title appears once the scroll reaches imageHeight. With an image height of 900,
            // offset 899 keeps the title empty and 900 shows the hotel name.
            boolean showTitle = newY >= activity.imageHeight;
            // setTitle runs only when the state flips, not on every scroll step; titleShown starts
            // out false.
            if (showTitle != titleShown) {
                titleShown = showTitle;
                activity.setTitle(showTitle ? activity.getOffer().hotel.name : "");
            }
        }
    }

    /**
     * Opens the room information of the offer's room types. The rows come from the offer, so the
     * night configuration the screen opened with is not kept.
     */
    static class RoomInfoClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        RoomInfoClickListener(HotelDetailActivity activity, NightConfigurationCrate nightConfigurationCrate)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // One info entry per room type: the room name as title and its extra information lines
            // joined by line breaks, so two lines become "first\nsecond".
            ArrayList<RoomInfoCrate> roomInfoCrates = new ArrayList<RoomInfoCrate>();
            for (RoomTypeInfoCrate roomType : activity.getOffer().roomTypeInfoCrates) {
                RoomInfoCrate roomInfo = new RoomInfoCrate();
                roomInfo.title = roomType.roomName;
                roomInfo.description = TextUtils.join("\n", roomType.roomAdditionalInformation);
                roomInfoCrates.add(roomInfo);
            }
            // The list is handed to the room info screen, which opens with the usual slide-in
            // transition.
            new RoomInfoIntent(activity, roomInfoCrates).start(activity);
            ActivityTransitions.applySlideInTransition(activity);
        }
    }

    static class NightSelectionClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        NightSelectionClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            activity.showNightSelection();
        }
    }

    static class AboutHotelClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        AboutHotelClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Opens the full description with the whole offer.
            new AboutHotelDetailIntent(activity, activity.getOffer()).start(activity);
            ActivityTransitions.applySlideInTransition(activity);
        }
    }

    static class FacilitiesClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        FacilitiesClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Opens the complete facility list with the whole offer.
            new FacilitiesDetailIntent(activity, activity.getOffer()).start(activity);
            ActivityTransitions.applySlideInTransition(activity);
        }
    }

    /**
     * The rating bar, the quoted review and the reviews block all open the hotel's reviews.
     */
    static void openReviews(HotelDetailActivity activity)
    {
        // Reviews are opened by hotel id, with the hotel name passed along.
        new ReviewIntent(activity, activity.getOffer().hotel.hotel_id, activity.getOffer().hotel.name).start(activity);
        ActivityTransitions.applySlideInTransition(activity);
    }

    static class ReviewProgressClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        ReviewProgressClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            openReviews(activity);
        }
    }

    static class ReviewSummaryClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        ReviewSummaryClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            openReviews(activity);
        }
    }

    static class ReviewsClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        ReviewsClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            openReviews(activity);
        }
    }

    /**
     * The points of interest row, its title and its frame all open the points of interest list.
     */
    static void openPointsOfInterest(HotelDetailActivity activity)
    {
        // The points of interest screen receives the whole offer.
        new POIDetailIntent(activity, activity.getOffer()).start(activity);
        ActivityTransitions.applySlideInTransition(activity);
    }

    static class PoiClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        PoiClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            openPointsOfInterest(activity);
        }
    }

    static class PoiTitleClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        PoiTitleClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            openPointsOfInterest(activity);
        }
    }

    static class PoiFrameClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        PoiFrameClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            openPointsOfInterest(activity);
        }
    }

    /**
     * A long press on the address copies it.
     */
    static class AddressLongClickListener implements View.OnLongClickListener
    {
        private final HotelDetailActivity activity;

        AddressLongClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onLongClick(View v)
        {
            // Copies only the main address text, not the local address.
            GeneralUtils.copyToClipboard(activity, activity.location.getText().toString());
            Toast.makeText(activity, R.string.address_copied_to_clipboard, Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * The share banner opens the free night (invite) screen; its result collapses the banner
     * (request 49 in onActivityResult).
     */
    static class ShareBannerClickListener implements SharingBannerView.BannerClickListener
    {
        private final HotelDetailActivity activity;

        ShareBannerClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Starts the invite screen; onActivityResult handles what comes back.
            new FreeNightIntent(activity).start(activity);
        }
    }

    /**
     * Hides the map's progress once the static map image has loaded, failed or was cancelled.
     */
    static class MapImageLoadingListener extends SimpleImageLoadingListener
    {
        private final HotelDetailActivity activity;

        MapImageLoadingListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // The spinner is hidden on every outcome, so it never keeps spinning over a failed
            // map.
            activity.mapviewProgress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            activity.mapviewProgress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {
            activity.mapviewProgress.setVisibility(View.GONE);
        }
    }

    static class MapClickListener implements View.OnClickListener
    {
        private final HotelDetailActivity activity;

        MapClickListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // The map screen receives the whole offer.
            new HotelDetailMapIntent(activity, activity.getOffer()).start(activity);
            ActivityTransitions.applySlideInTransition(activity);
        }
    }

    /**
     * Keeps the order the availability request answers, for the order screen.
     */
    static class PriceAvailabilityListener implements Response.Listener<OfferOrderCrate>
    {
        private final HotelDetailActivity activity;

        PriceAvailabilityListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onResponse(OfferOrderCrate response)
        {
            // Replaces any earlier order. Older requests were cancelled first, so this answer
            // matches the current nights.
            activity.offerOrder = response;
        }
    }

    /**
     * Without an answer the order screen asks for the order itself, so the error is only logged.
     */
    static class PriceAvailabilityErrorListener implements Response.ErrorListener
    {
        private final HotelDetailActivity activity;

        PriceAvailabilityErrorListener(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // offerOrder stays null, so openHotelOrder passes 0.
            AnalyticsTracker.getInstance().logError(error);
        }
    }

    /**
     * Runs half a second after start, once the first layout has passed: the scroll view is laid
     * out again.
     */
    static class DelayedStartRunnable implements Runnable
    {
        private final HotelDetailActivity activity;

        DelayedStartRunnable(HotelDetailActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            // Runs on the main thread through the activity's handler.
            activity.scrollView.refresh();
        }
    }

    /**
     * Opens the gallery at the tapped photo.
     */
    static class GalleryScrollRunnable implements Runnable
    {
        private final HotelDetailActivity activity;
        private final int position;

        GalleryScrollRunnable(HotelDetailActivity activity, int position)
        {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void run()
        {
            // The position selects the starting photo; the whole offer and the hotel name go along
            // with it.
            new GalleryIntent(activity, activity.getOffer(), position, activity.getOffer().hotel.name).start(activity);
        }
    }
}
