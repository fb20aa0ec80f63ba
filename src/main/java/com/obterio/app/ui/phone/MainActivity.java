/*
 * Runs the phone's main screen: a drawer whose rows 0 to 8 swap section fragments in one
 * container, and a toolbar offer bar with check-in and check-out days, the filter label and a
 * list/map toggle. The stay and the offer filter live in the AppState singleton, while the list's
 * and map's searches read SearchPreferences; applyNights and applyFilterType copy the first into
 * the second before the visible list or map is told through onFiltersChanged. Hosted fragments and
 * dialogs call back through the implemented interfaces, and the small static listener classes
 * forward each click to a method here. onCreate must look up every view before updateCheckDates
 * and updateFilterLabel run, since both write into those views.
 */
package com.obterio.app.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuView;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.model.FilterType;
import com.obterio.app.AppLog;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.SearchConfigurationCrate;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.search.GooglePlacesCrate;
import com.obterio.app.helper.PriceFormatter;
import com.obterio.app.offers.OfferManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.service.ZendeskIdRegistrationService;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.SettingManager;
import com.obterio.app.tracking.optimizely.OptimizelyVariables;
import com.obterio.app.zendesk.ZendeskHelper;
import com.obterio.app.AppConstants;
import com.obterio.app.state.AppState;
import com.obterio.app.ui.AboutUsSupportFragment;
import com.obterio.app.ui.BaseDrawerActivity;
import com.obterio.app.ui.BookingListFragment;
import com.obterio.app.ui.CreditFragment;
import com.obterio.app.ui.FilterSelectionDialogFragment;
import com.obterio.app.ui.HQLoyaltyProgramFragment;
import com.obterio.app.ui.HotelListFragment;
import com.obterio.app.ui.HotelListMapFragment;
import com.obterio.app.ui.InviteFragment;
import com.obterio.app.ui.ProfileFragment;
import com.obterio.app.ui.SearchFragment;
import com.obterio.app.ui.SettingFragment;
import com.obterio.app.ui.adapter.menu.DrawerMenuAdapter;
import com.obterio.app.ui.callbacks.BookingSelectionListener;
import com.obterio.app.ui.callbacks.FiltersListener;
import com.obterio.app.ui.callbacks.PlacesCallback;
import com.obterio.app.ui.dialog.nightselectordialog.NightSelectionDialogFragment;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.ui.intent.HotelDetailIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.intent.MarketListIntent;
import com.obterio.app.ui.intent.RedeemActivityIntent;
import com.obterio.app.ui.interfaces.DrawerCallbacks;
import com.obterio.app.ui.interfaces.FilterCallbacks;
import com.obterio.app.ui.interfaces.MainScreenListener;
import com.obterio.app.ui.interfaces.NightSelectionListener;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.common.ToastHelper;

import java.util.Date;

/**
 * One activity serves as host for every fragment and dialog of the main screen, so each callback
 * interface a child expects is implemented here and routes into the shared methods below
 * (showSection, onSearchChanged, applyNights, applyFilterType).
 */
public class MainActivity extends BaseDrawerActivity implements HotelListFragment.HostCallbacks,
        HotelListMapFragment.MapHostCallbacks,
        MainScreenListener, FilterCallbacks,
        DrawerCallbacks, NightSelectionListener,
        FiltersListener, BookingSelectionListener, SearchFragment.SearchListener, PlacesCallback {

    /**
     * Written only by updateFilterLabel, from the FilterType held in AppState.
     */
    private TextView filterText;
    /**
     * Icon and label of the list/map toggle, set together by applyViewMode.
     */
    private ImageView screenImage;
    private TextView screenText;

    /**
     * Check-in day of month as two digits; the day view below holds the short weekday name.
     */
    private TextView checkInDateText;
    private TextView checkInDayText;

    /**
     * Check-out counterparts of the two check-in views, filled in the same way by
     * updateCheckDates.
     */
    private TextView checkOutDateText;
    private TextView checkOutDayText;
    /**
     * Section fragments are assigned in onCreate and read by the callbacks and by the nested
     * listener classes through their activity reference.
     */
    HotelListFragment hotelListFragment;

    HotelListMapFragment hotelListMapFragment;
    BookingListFragment bookingListFragment;
    InviteFragment inviteFragment;
    CreditFragment creditFragment;
    HQLoyaltyProgramFragment loyaltyProgramFragment;
    ProfileFragment profileFragment;
    SettingFragment settingFragment;
    /**
     * About and Support share one class; they are told apart by the "Type" argument (0 for About,
     * 1 for Support) and by the tags "aboutus" and "support".
     */
    AboutUsSupportFragment aboutUsFragment;
    AboutUsSupportFragment supportFragment;
    /**
     * Time of the back press that showed the exit toast; onBackPressed compares the next press
     * against it.
     */
    private long lastBackPressTime;
    /**
     * The last night dialog shown, kept so onPause and onNightSelectionClosed can dismiss it.
     */
    private NightSelectionDialogFragment nightSelectionDialog;
    /**
     * Drawer rows; its selected position uses the same numbering as showSection, 0 list through 8
     * About.
     */
    DrawerMenuAdapter menuAdapter;
    private ListView drawerListView;
    private Toolbar toolbar;
    /**
     * The offer bar (dates, filter, toggle); setFilterBarVisible switches it between VISIBLE and
     * GONE.
     */
    private View actionBarControlContainer;
    private View screenContainer;
    private View filterContainer;
    private MaterialMenuView materialMenu;
    SearchFragment searchFragment;
    /**
     * The offer search the list and the map share; it starts from the one the splash screen ran.
     */
    private final OfferManager offerManager = new OfferManager(SearchPreferences.getInstance());

    /**
     * Order matters: offer state is restored first, then fragments are found, the default section
     * added, the drawer and toolbar wired, the bar filled, and only then is the launch intent
     * handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start resumes the persisted offer search; a recreated screen reads the bundle
        // that onSaveInstanceState wrote through saveState.
        if (savedInstanceState == null) {
            offerManager.restorePersistedState();
        } else {
            offerManager.restoreState(savedInstanceState);
        }
        // Support setup and banner counting run on first creation only, so a rotation does not
        // repeat them; the guard also persists its flag, so the event fires once per install.
        if (null == savedInstanceState) {
            initZendesk();
            OptimizelyVariables.Tracking.BannerTracker.runOnce(new BannerShownAction(this),
                    new BannerCountOnceGuard(this, "bannerCountedWhenSeen"));
        }


        AppsFlyerTracker.trackActivity(this);
        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.main_activity_fragment_container);
        drawerListView = (ListView) findViewById(R.id.menu_drawer_listview);

        //init fragments
        hotelListFragment = UiHelper.findOrCreateFragment(HotelListFragment.class, getSupportFragmentManager());
        hotelListMapFragment = UiHelper.findOrCreateFragment(HotelListMapFragment.class, getSupportFragmentManager());
        bookingListFragment = UiHelper.findOrCreateFragment(BookingListFragment.class, getSupportFragmentManager());
        inviteFragment = UiHelper.findOrCreateFragment(InviteFragment.class, getSupportFragmentManager());
        creditFragment = UiHelper.findOrCreateFragment(CreditFragment.class, getSupportFragmentManager());
        loyaltyProgramFragment = UiHelper.findOrCreateFragment(HQLoyaltyProgramFragment.class, getSupportFragmentManager());
        profileFragment = UiHelper.findOrCreateFragment(ProfileFragment.class, getSupportFragmentManager());
        settingFragment = UiHelper.findOrCreateFragment(SettingFragment.class, getSupportFragmentManager());
        searchFragment = UiHelper.findOrCreateFragment(SearchFragment.class, getSupportFragmentManager());
        // Support gets "Type" 1 and the tag "support"; About below gets "Type" 0 and "aboutus",
        // matching the tags showSection uses for them.
        Bundle supportBundle = new Bundle();
        supportBundle.putInt("Type", 1);
        supportFragment = UiHelper.findOrCreateFragment(AboutUsSupportFragment.class, getSupportFragmentManager(), "support", supportBundle);
        Bundle bundle = new Bundle();
        bundle.putInt("Type", 0);
        aboutUsFragment = UiHelper.findOrCreateFragment(AboutUsSupportFragment.class, getSupportFragmentManager(), "aboutus", bundle);


        //****************** ERROR REPORTING ********************
        ErrorReporter.assertNotNull(containerLayout);
        ErrorReporter.assertNotNull(drawerListView);
        ErrorReporter.assertNotNull(bookingListFragment);
        ErrorReporter.assertNotNull(inviteFragment);
        ErrorReporter.assertNotNull(hotelListFragment);
        ErrorReporter.assertNotNull(hotelListMapFragment);
        ErrorReporter.assertNotNull(creditFragment);
        ErrorReporter.assertNotNull(profileFragment);
        ErrorReporter.assertNotNull(loyaltyProgramFragment);
        ErrorReporter.assertNotNull(settingFragment);
        ErrorReporter.assertNotNull(supportFragment);
        ErrorReporter.assertNotNull(aboutUsFragment);
        //*******************************************************

        boolean isHotelListShown = getSupportFragmentManager().findFragmentByTag(HotelListFragment.class.toString()) != null;
        boolean isHotelListMapShown = getSupportFragmentManager().findFragmentByTag(HotelListMapFragment.class.toString()) != null;
        boolean isBookingListShown = getSupportFragmentManager().findFragmentByTag(BookingListFragment.class.toString()) != null;
        boolean isInviteShown = getSupportFragmentManager().findFragmentByTag(InviteFragment.class.toString()) != null;
        boolean isCreditShown = getSupportFragmentManager().findFragmentByTag(CreditFragment.class.toString()) != null;
        boolean isProfileShown = getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.toString()) != null;
        boolean isLoyaltyShown = getSupportFragmentManager().findFragmentByTag(HQLoyaltyProgramFragment.class.toString()) != null;
        boolean isSettingsShown = getSupportFragmentManager().findFragmentByTag(SettingFragment.class.toString()) != null;
        boolean isSupportShown = getSupportFragmentManager().findFragmentByTag("support") != null;
        boolean isAboutShown = getSupportFragmentManager().findFragmentByTag("aboutus") != null;

        // Only when nothing was restored (a first launch) is the list added; it goes on the back
        // stack, so with the list alone the stack holds one entry, which onBackPressed checks.
        boolean isAnyFragmentShown = isHotelListShown || isHotelListMapShown
                || isBookingListShown || isInviteShown || isCreditShown
                || isLoyaltyShown || isProfileShown || isSettingsShown
                || isSupportShown || isAboutShown;
        if (!isAnyFragmentShown) {
            //show the hotel list by default
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.main_activity_fragment_container, hotelListFragment, HotelListFragment.class.toString()).addToBackStack(HotelListFragment.class.toString());
            fragmentTransaction.commit();

        }

        menuAdapter = new DrawerMenuAdapter(getLayoutInflater(), getResources());
        drawerListView.setAdapter(menuAdapter);

        // If several tags are found, the first in this order wins. The map has no drawer row, so a
        // restored map alone leaves the selection as the adapter set it.
        if (isHotelListShown) {
            menuAdapter.setSelectedPosition(0);
        } else if (isBookingListShown) {
            menuAdapter.setSelectedPosition(1);
        } else if (isInviteShown) {
            menuAdapter.setSelectedPosition(2);
        } else if (isCreditShown) {
            menuAdapter.setSelectedPosition(3);
        } else if (isLoyaltyShown) {
            menuAdapter.setSelectedPosition(4);
        } else if (isProfileShown) {
            menuAdapter.setSelectedPosition(5);
        } else if (isSettingsShown) {
            menuAdapter.setSelectedPosition(6);
        } else if (isSupportShown) {
            menuAdapter.setSelectedPosition(7);
        } else if (isAboutShown) {
            menuAdapter.setSelectedPosition(8);
        }

        // Every push or pop of a section runs onSectionChanged, which keeps the drawer highlight
        // and the offer bar in step with the container.
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));


        // Key focus moves only the adapter's highlight; a click opens the section through
        // showSection.
        drawerListView.setOnItemSelectedListener(new DrawerItemSelectedListener(this));
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
        // Single choice lets one row at a time be checked; showSection later moves the check
        // together with the adapter's selection.
        drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerListView.setItemChecked(0, true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ErrorReporter.assertNotNull(toolbar);

        // titleView and subtitleView are fields of the base activity; its title and subtitle
        // setters and getTitleView work on these views.
        titleView = (TextView) findViewById(R.id.action_bar_title);
        subtitleView = (TextView) findViewById(R.id.action_bar_subtitle);
        materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_button);

        actionBarControlContainer = findViewById(R.id.action_bar_with_offer_control_control_container);
        filterContainer = findViewById(R.id.action_bar_with_offer_control_filter_container);
        filterText = (TextView) findViewById(R.id.action_bar_with_offer_control_filter_txt);
        View dateContainer = findViewById(R.id.action_bar_with_offer_control_date_container);
        screenContainer = findViewById(R.id.action_bar_with_offer_control_screen_container);
        screenImage = (ImageView) findViewById(R.id.action_bar_with_offer_control_screen_img);
        screenText = (TextView) findViewById(R.id.action_bar_with_offer_control_screen_txt);

        View menuButtonContainer = findViewById(R.id.material_menu_button_container);
        View titleContainer = findViewById(R.id.action_bar_title_container);

        ErrorReporter.assertNotNull(titleView);
        ErrorReporter.assertNotNull(subtitleView);
        ErrorReporter.assertNotNull(materialMenu);
        ErrorReporter.assertNotNull(actionBarControlContainer);
        ErrorReporter.assertNotNull(filterContainer);
        ErrorReporter.assertNotNull(filterText);
        ErrorReporter.assertNotNull(dateContainer);
        ErrorReporter.assertNotNull(screenContainer);
        ErrorReporter.assertNotNull(screenImage);
        ErrorReporter.assertNotNull(screenText);
        ErrorReporter.assertNotNull(menuButtonContainer);
        ErrorReporter.assertNotNull(titleContainer);

        // check-in date
        checkInDateText = (TextView) dateContainer.findViewById(R.id.action_bar_with_offer_control_date_checkin_date_txt);
        checkInDayText = (TextView) dateContainer.findViewById(R.id.action_bar_with_offer_control_date_checkin_day_txt);

        // checkout date
        checkOutDateText = (TextView) dateContainer.findViewById(R.id.action_bar_with_offer_control_date_checkout_date_txt);
        checkOutDayText = (TextView) dateContainer.findViewById(R.id.action_bar_with_offer_control_date_checkout_day_txt);

        ErrorReporter.assertNotNull(checkInDateText);
        ErrorReporter.assertNotNull(checkInDayText);
        ErrorReporter.assertNotNull(checkOutDateText);
        ErrorReporter.assertNotNull(checkOutDayText);


        // Zero insets let the custom toolbar layout reach both edges; the built-in title, logo and
        // home icon are then hidden because the layout brings its own title and menu button.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // Each container forwards its click to the activity: filter dialog, night dialog, list/map
        // toggle, drawer toggle and, for the title, onBackNavigation.
        filterContainer.setOnClickListener(new FilterClickListener(this));
        dateContainer.setOnClickListener(new DateClickListener(this));
        screenContainer.setOnClickListener(new ScreenToggleClickListener(this));
        menuButtonContainer.setOnClickListener(new MenuButtonClickListener(this));
        titleContainer.setOnClickListener(new TitleClickListener(this));

        // Fills the bar from AppState before it is shown; the bar stays hidden until the list
        // reports through setLoading(true) or the map through setCameraLocked(true).
        updateCheckDates();
        updateFilterLabel();

        closeDrawerIfOpen();
        setFilterBarVisible(false);



        // The launch extras may switch section, open details or start a booking.
        handleLaunchIntent(getIntent().getExtras());
        // A recreated screen must not switch to the list again.
        MainIntent.clearShowHotelList(getIntent());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_activity_mobile;
    }

    @Override
    protected boolean shouldShowHomeUp() {
        return false;
    }

    /**
     * The mode names what the toggle leads to: MAP shows the map icon and label, HOTEL_LIST the
     * list icon with the "show hotel list" text. setCameraLocked(true) picks HOTEL_LIST while the
     * map is up.
     */
    public void applyViewMode(final MapMode mapMode) {
        switch (mapMode) {
            case MAP:
                screenImage.setImageResource(R.drawable.ic_offer_control_map);
                screenText.setText(R.string.label_filter_map);
                break;
            case HOTEL_LIST:
                screenImage.setImageResource(R.drawable.ic_offer_control_hotel_list);
                screenText.setText(R.string.btn_show_hotel_list);
                break;
            default:
                ErrorReporter.reportUnexpectedState();
                break;
        }
    }

    /**
     * Reads the stay from AppState on each call, so it must run after any change there. A check-in
     * on the 5th shows as "05" through %02d, with the short name of its weekday below.
     */
    public void updateCheckDates() {
        NightConfigurationCrate nightConfigurationCrate = getNightConfig();
        final Date checkInDate = nightConfigurationCrate.getCheckInDate();
        final Date checkOutDate = nightConfigurationCrate.getCheckOutDate();
        checkInDateText.setText(String.format("%02d", CalendarUtils.getDayOfMonth(checkInDate)));
        checkInDayText.setText(LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(checkInDate)));
        checkOutDateText.setText(String.format("%02d", CalendarUtils.getDayOfMonth(checkOutDate)));
        checkOutDayText.setText(LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(checkOutDate)));
    }

    /**
     * Each FilterType has its own label; LOCATION shares the map label with the toggle. An
     * unlisted type is reported and leaves the old text in place.
     */
    public void updateFilterLabel() {
        FilterType filterType = getFilterType();
        switch (filterType) {
            case BEST_DEAL:
                filterText.setText(R.string.filter_top10);
                break;
            case HIGH:
                filterText.setText(R.string.label_filter_luxury_lower_case);
                break;
            case MEDIUM:
                filterText.setText(R.string.label_filter_mid_range);
                break;
            case LOW:
                filterText.setText(R.string.label_filter_standard);
                break;
            case LOCATION:
                filterText.setText(R.string.label_filter_map);
                break;
            case CLOSEST:
                filterText.setText(R.string.label_filter_near_me_lower_case);
                break;
            default:
                ErrorReporter.reportUnexpectedState();
                break;
        }
    }

    /**
     * Exposed so hosted fragments can reach the toggle and filter containers.
     */
    public View getScreenContainer() {
        return screenContainer;
    }

    public View getFilterContainer() {
        return filterContainer;
    }


    /**
     * Support setup runs once per first creation; its callback then starts the service that
     * registers the device id.
     */
    private void initZendesk() {
        AppLog.log("MainActivity", "initializeZendesk");
        ZendeskHelper.initialize(this, new SupportInitCallback(this));
    }

    /**
     * A drawer left open before recreation is closed once the restored views are in place.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        closeDrawerIfOpen();
    }

    /**
     * The title view is enabled only while the drawer is open and disabled again when it closes.
     */
    @Override
    protected void onDrawerOpened() {
        getTitleView().setEnabled(true);
        super.onDrawerOpened();
    }

    @Override
    protected void onDrawerClosed() {
        getTitleView().setEnabled(false);
        super.onDrawerClosed();
    }

    /**
     * LOCATION is a map view, not an offer group, so the market list sorts by BEST_DEAL instead;
     * every other type is passed as it is, e.g. HIGH stays HIGH. The slide-up transition follows
     * the start.
     */
    public void openMarketList() {
        FilterType filterType = getFilterType();
        FilterType sortOrder = (filterType == FilterType.LOCATION) ? FilterType.BEST_DEAL : filterType;
        new MarketListIntent(this, getNightConfig(), sortOrder).start(this);
        ActivityTransitions.applySlideUpTransition(this);
    }

    /**
     * Dispatches on the request code; each branch acts only on the result code shown, and other
     * codes or results change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.log("MainActivity::onActivityResult", String.valueOf(requestCode) + " " + String.valueOf(resultCode));
        // Request 15 with RESULT_FIRST_USER refreshes the list in place.
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                if (hotelListFragment != null) {
                    hotelListFragment.onRefresh();
                }
            }
        } else if (requestCode == 33) {
            // Result 1 (the value of RESULT_FIRST_USER) carries a picked city; it is converted
            // from the country package's crate into the one the list takes, and the list section
            // is opened unless the drawer reports row 0.
            if (resultCode == 1) {
                if (data != null) {
                    final com.obterio.app.model.crate.country.CityCrate hotelListCityCrate = MarketListIntent.readCity(data.getExtras());
                    ErrorReporter.assertNotNull(hotelListCityCrate);
                    hotelListFragment.setCity(new CityCrate(hotelListCityCrate));
                    drawerLayout.closeDrawers();
                    if (drawerListView.getSelectedItemPosition() != 0) {
                        showHotelList();
                    }
                }
            } else if (resultCode == 2) {
                if (data != null) {
                    // The new filter is read from the "OFFERS_GROUP_CODE" extra and stored in
                    // AppState before the labels and the list are refreshed. The drawers close
                    // even when no data came back. The list then searches the city picked in the
                    // market list.
                    final FilterType currentFilterType = FilterType.fromBundle(data.getExtras(), "OFFERS_GROUP_CODE");
                    AppState.getInstance().setFilterType(currentFilterType);
                    updateFilterLabel();
                    updateCheckDates();
                    applyFilterType(currentFilterType);
                    hotelListMapFragment.resetMapState();
                    hotelListFragment.setCity(new CityCrate(MarketListIntent.readCity(data.getExtras())));
                }
                drawerLayout.closeDrawers();
            }
        } else if (requestCode == 13) {
            // Request 13 with result 2 brings the list back on screen and refreshes it.
            if (resultCode == 2) {
                UiHelper.showFragment(getSupportFragmentManager(), hotelListFragment);
                if (hotelListFragment != null) {
                    hotelListFragment.onRefresh();
                }
            }
        } else if (requestCode == 56) {
            // Request 56 with RESULT_FIRST_USER reopens the night dialog.
            if (resultCode == Activity.RESULT_FIRST_USER) {
                showNightSelection();
            }
        }
    }

    @Override
    protected void onActionBarReady() {
    }

    /**
     * Clicks the row programmatically, using a row view from the adapter, so the drawer's click
     * listener runs showSection(position) just as a tap would, with selection, check and drawer
     * closing included.
     */
    public void selectDrawerItem(int position) {
        drawerListView.performItemClick(menuAdapter.getView(position, null, null), position, menuAdapter.getItemId(position));
    }

    /**
     * Row 0 is the list, row 2 the invite section, row 3 the credit section.
     */
    public void showHotelList() {
        selectDrawerItem(0);
    }

    public void showShare() {
        selectDrawerItem(2);
    }

    public void showVouchers() {
        selectDrawerItem(3);
    }


    /**
     * Overwrite the MENU BUTTON function
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer and is consumed; every other key goes to the
        // base handling.
        final boolean shouldExecuteEvent;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleDrawer();
            shouldExecuteEvent = true;
        } else {
            shouldExecuteEvent = super.onKeyDown(keyCode, event);
        }
        return shouldExecuteEvent;
    }

    /**
     * Reached from the title: on the list or the map it opens the market list to change city, on
     * any other section it toggles the drawer.
     */
    @Override
    protected void onBackNavigation() {
        if ((hotelListFragment != null && hotelListFragment.isVisible()) ||
                (hotelListMapFragment != null && hotelListMapFragment.isVisible())) {
            closeDrawersAndOpenMarket();
        } else {
            toggleDrawer();
        }
    }

    /**
     * Checks in order: open drawer, then the list with nothing stacked above it, then the default.
     * With the list alone, a first press shows a toast and stores its time; a second within 3500
     * ms pops back to the list entry (flag 0 keeps that entry) and finishes with an OK result.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else if (hotelListFragment.isVisible()) {
            // A count above 1 means another section sits above the list entry, so a normal pop
            // returns to it.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                super.onBackPressed();
            } else {
                // a second back press within 3.5 seconds leaves the app
                if (TimeUtils.hasElapsed(lastBackPressTime, 3500L)) {
                    ToastHelper.makeToast(this, R.string.label_back_again_to_exit).show();
                    lastBackPressTime = TimeUtils.currentTimeMillis();
                } else {
                    getSupportFragmentManager().popBackStack(HotelListFragment.class.toString(), 0);
                    MainIntent.finishWithResultOk(this);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The fade is applied after super.finish so it animates the closing of this screen.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyFadeTransition(this);
    }

    /**
     * The map is told first so it can react before the dialog covers it. Advanced availability
     * comes from the loaded offers and counts as false while none are loaded; the dialog is kept
     * in the field for later dismissal.
     */
    final void showNightSelection() {
        if (hotelListMapFragment.isVisible()) {
            hotelListMapFragment.onNightSelectionOpened();
        }
        nightSelectionDialog = NightSelectionDialogFragment.newInstance(PriceFormatter.resolveAvailability(getOffersCrate() != null
                ? getOffersCrate().advanced_availability_allowed_flag : false), false, false);
        nightSelectionDialog.show(getSupportFragmentManager(), NightSelectionDialogFragment.class.getName());
    }

    /**
     * The dialog opens with the current filter from AppState; its choice comes back through
     * onFilterChanged and its dismissal through onFilterDialogDismissed.
     */
    final void showFilterSelection() {
        if (hotelListMapFragment.isVisible()) {
            hotelListMapFragment.onFilterSelectionOpened();
        }
        FilterSelectionDialogFragment dialog = FilterSelectionDialogFragment.newInstance(getFilterType(), false, false);
        dialog.show(getSupportFragmentManager(), FilterSelectionDialogFragment.class.getName());
    }

    public void onOffersChanged(final OffersCrate offersCrate) {

    }

    /**
     * Unlocks the drawer and shows the title's arrow only on the list, where the title opens the
     * market list; on the map the arrow is removed.
     */
    @Override
    public void onDrawerEnabled() {
        getMenuButtonView().setEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (hotelListFragment.isVisible()) {
            setDropdownArrow(true);
        } else if (hotelListMapFragment.isVisible()) {
            setDropdownArrow(false);
        }
    }

    @Override
    public void setTitleText(final String string) {
        setActionBarTitle(string);
    }

    /**
     * Closes the drawer, opens the list section unless the drawer reports row 0, then hands the
     * city to the list.
     */
    public void onCitySelected(final CityCrate cityCrate) {
        drawerLayout.closeDrawers();
        if (drawerListView.getSelectedItemPosition() != 0) {
            showHotelList();
        }
        hotelListFragment.setCity(cityCrate);
    }

    public void closeDrawersAndOpenMarket() {
        drawerLayout.closeDrawers();
        openMarketList();
    }

    /**
     * The arrow is the title's right compound drawable; a resource id of 0 removes it.
     */
    public void setDropdownArrow(boolean active) {
        if (active) {
            getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_arrow_down, 0);
        } else {
            getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no room while hidden.
     */
    public void setFilterBarVisible(boolean visible) {
        actionBarControlContainer.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    /**
     * LIFECYCLE
     */

    @Override
    protected void onStart() {
        // The timestamp is written in onStop, so the gap measured is how long this screen was out
        // of view; after more than 86400000 ms the settings request runs again.
        super.onStart();
        closeDrawerIfOpen();

        long lastTimestamp = ObteRioModel.getInstance().getMainActivityExitTime(this);

        // sync again when more than a day has passed since the app was last stopped
        if (TimeUtils.hasElapsed(lastTimestamp, 86400000L)) {
            SettingManager.startSettingRequest(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeDrawerIfOpen();
        // Recorded on each stop for the next onStart check.
        ObteRioModel.getInstance().setMainActivityExitTime(this, TimeUtils.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeDrawerIfOpen();
        // Only a dialog-mode instance is dismissed on pause; the field keeps the last one shown
        // even after it closes.
        if (nightSelectionDialog != null && nightSelectionDialog.isDialogMode()) {
            nightSelectionDialog.dismiss();
        }
    }

    /**
     * Checks drawerLayout for null before use and closes only the left drawer, the one the other
     * checks here look at.
     */
    private void closeDrawerIfOpen() {
        if ((drawerLayout != null) && (drawerLayout.isDrawerOpen(Gravity.LEFT))) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public String getScreenName() {
        return "Main";
    }


    /**
     * Listeners
     */

    public void onNightsChanged(NightConfigurationCrate nightConfigurationCrate) {
        if (!getNightConfig().equals(nightConfigurationCrate)) {
            AppState.getInstance().setNightConfiguration(nightConfigurationCrate);
            applyNights(nightConfigurationCrate);
            updateCheckDates();
            if (hotelListFragment != null && hotelListFragment.isVisible()) {
                hotelListFragment.onFiltersChanged(SearchPreferences.getInstance().getFilters(), false);
            } else if (hotelListMapFragment != null && hotelListMapFragment.isVisible()) {
                hotelListMapFragment.onFiltersChanged(SearchPreferences.getInstance().getFilters(), false);
            }
        }
    }

    /**
     * These three read AppState on every call; nothing is cached in the activity.
     */
    public NightConfigurationCrate getNightConfig() {
        return AppState.getInstance().getNightConfiguration();
    }

    public OffersCrate getOffersCrate() {
        return AppState.getInstance().getOffers();
    }

    public FilterType getFilterType() {
        return AppState.getInstance().getFilterType();
    }

    /**
     * getIntent still returns the original intent here, so the new extras are passed on directly.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        handleLaunchIntent(bundle);
    }

    /**
     * The first four checks are exclusive, taken in order list, share, voucher, details; the
     * booking check runs after them on its own, so a booking can follow any of them.
     */
    private void handleLaunchIntent(Bundle bundle) {
        if (MainIntent.isShowHotelList(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowHotelList");
            showHotelList();
            // A positive id becomes a city with only its id and an empty name; 0 or less keeps the
            // list's current city.
            int cityId = MainIntent.getCityId(bundle);
            if (cityId > 0) {
                CityCrate crate = new CityCrate();
                crate.city_id = cityId;
                crate.name = "";
                hotelListFragment.setCity(crate);
            }
            // The refresh runs only once the list is attached, since the section switch above may
            // not have added it yet.
            if (hotelListFragment.isAdded()) {
                hotelListFragment.onRefresh();
            }
        } else if (MainIntent.isShowShare(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowShare");
            showShare();
        } else if (MainIntent.isShowVoucher(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowVoucher");
            showVouchers();

            // With a code in the extras, the redeem screen opens on top of the vouchers section.
            String redeemCode = MainIntent.getVoucherCode(bundle);
            if (redeemCode != null) {
                new RedeemActivityIntent(this, redeemCode).start(this);
            }
        } else if (MainIntent.isShowHotelDetail(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowHotelDetail");
            new HotelDetailIntent(this, MainIntent.getHotelId(bundle), null).start(this);
        }
        if (MainIntent.isShowBooking(bundle)) {
            hotelListFragment.onBookingRequested();
            new BookingIntent(this).start(this);
        }
    }

    /**
     * Ignores a repeat of the current filter. LOCATION only brings up the map and leaves the
     * search's sort untouched; any other type is written to the search by applyFilterType and sent
     * to the visible list or map. With neither visible, only AppState and the label change.
     */
    @Override
    public void onFilterChanged(final FilterType newFilterType) {
        if (getFilterType() != newFilterType) {
            AppState.getInstance().setFilterType(newFilterType);
            updateFilterLabel();
            if (newFilterType == FilterType.LOCATION) {
                UiHelper.showFragment(getSupportFragmentManager(), hotelListMapFragment);
            } else if (hotelListFragment != null && hotelListFragment.isVisible()) {
                hotelListFragment.onFiltersChanged(applyFilterType(newFilterType), false);
            } else if (hotelListMapFragment != null && hotelListMapFragment.isVisible()) {
                hotelListMapFragment.onFiltersChanged(applyFilterType(newFilterType), false);
            }
        }
    }

    @Override
    public void enableDrawer() {
        onDrawerEnabled();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the offer search's state goes into the same bundle that onCreate
        // hands to restoreState.
        offerManager.saveState(outState);
    }

    /**
     * The list's menu opens search and the map; the map's menu closes it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true so the base class does not act on it again; the close
        // item lets the map handle it as a back press.
        switch (item.getItemId()) {
            case R.id.menu_search:
                UiHelper.showFragment(getSupportFragmentManager(), searchFragment);
                return true;
            case R.id.menu_map:
                UiHelper.showFragment(getSupportFragmentManager(), hotelListMapFragment);
                return true;
            case R.id.menu_close:
                hotelListMapFragment.handleBackPress();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The night selection and the offer filter of the toolbar live in AppState; the searches of
     * the list and the map read the stay from SearchPreferences. These keep the two in step.
     * Returns whether the stay changed.
     */
    private boolean applyNights(NightConfigurationCrate nights) {
        SearchPreferences preferences = SearchPreferences.getInstance();
        String checkIn = LocalizedDateUtils.format(nights.getCheckInDate(), "yyyy-MM-dd");
        String checkOut = LocalizedDateUtils.format(nights.getCheckOutDate(), "yyyy-MM-dd");
        if (checkIn.equals(preferences.getCheckInDateString()) && checkOut.equals(preferences.getCheckOutDateString())) {
            return false;
        }
        preferences.setCheckInOut(checkIn, checkOut);
        preferences.setGuestCount(nights.nightCnt);
        return true;
    }

    /**
     * The offer group becomes the search's sort; "closest" searches near the user.
     */
    private FiltersConfigurationCrate applyFilterType(FilterType filterType) {
        SearchPreferences preferences = SearchPreferences.getInstance();
        FiltersConfigurationCrate filters = preferences.getFilters();
        filters.sortType = filterType.groupCode;
        filters.isNearMe = filterType == FilterType.CLOSEST;
        preferences.saveFilters(filters);
        if (filters.isNearMe) {
            preferences.saveSearchConfig(new SearchConfigurationCrate("near_me", null, "nearMe", null));
        } else if (preferences.getSearchConfig() != null && preferences.getSearchConfig().isNearMe()) {
            preferences.clearSearchConfig();
        }
        return filters;
    }

    /**
     * Tells the visible list or map that the search changed.
     */
    private void onSearchChanged(FiltersConfigurationCrate filters, boolean requestFocus) {
        if (hotelListFragment.isVisible()) {
            hotelListFragment.onFiltersChanged(filters, requestFocus);
        } else if (hotelListMapFragment.isVisible()) {
            hotelListMapFragment.onFiltersChanged(filters, requestFocus);
        } else {
            hotelListFragment.requestReload();
        }
    }

    // HotelListFragment.HostCallbacks and HotelListMapFragment.MapHostCallbacks

    /**
     * The list is active while it is on screen: the offer bar shows with it.
     */
    @Override
    public void setLoading(boolean value) {
        setFilterBarVisible(value);
    }

    /**
     * The list is back on screen: the bar shows the stay and the filter as they now are.
     */
    @Override
    public void reloadOffers() {
        updateCheckDates();
        updateFilterLabel();
    }

    /**
     * Both accessors hand out the same single OfferManager, so the list and the map share one
     * offer search.
     */
    @Override
    public OfferManager getOfferState() {
        return offerManager;
    }

    @Override
    public OfferManager getSession() {
        return offerManager;
    }

    /**
     * Kept for AppState (the night selection reads the offers' advance availability), and the
     * stay's dates count from the server's today that came with them.
     */
    @Override
    public void onOffersLoaded(OffersCrate offers) {
        // Persisting here lets the next fresh start resume from restorePersistedState; the dates
        // are redrawn because they count from the server's today.
        offerManager.persistState();
        updateCheckDates();
    }

    /**
     * While the map is on screen the drawer's edge swipe would fight the map's pans, so it is
     * locked; the offer bar stays, with its toggle back to the list.
     */
    @Override
    public void setCameraLocked(boolean isLocked) {
        // Example: true gives LOCK_MODE_LOCKED_CLOSED, a visible bar and the list toggle; false
        // unlocks the drawer, hides the bar and sets the toggle back to the map.
        drawerLayout.setDrawerLockMode(isLocked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        setFilterBarVisible(isLocked);
        applyViewMode(isLocked ? MapMode.HOTEL_LIST : MapMode.MAP);
    }

    @Override
    public void closeMapScreen() {
        // Clears the no-offers subtitle set by showMapMessage before the list returns.
        setSubtitle(null);
        UiHelper.showFragment(getSupportFragmentManager(), hotelListFragment);
    }

    /**
     * The map saved its search area as the search: the list runs it when it is shown again.
     */
    @Override
    public void openSearch() {
        hotelListFragment.requestReload();
    }

    /**
     * The map has taken its reset request (resetMapState); the host keeps nothing of its own.
     */
    @Override
    public void clearMapState() {
    }

    /**
     * The reason no offers are shown stays under the title until the map closes.
     */
    @Override
    public void showMapMessage(AppConstants.NullOfferReason reason) {
        // The reason passed in does not pick the text; every reason shows the same message.
        setSubtitle(getString(R.string.label_no_offers_message));
    }

    /**
     * Search opens from the list's menu only, so the map's state needs no switch here.
     */
    @Override
    public void setSearchEnabled(boolean enabled) {
    }

    // MainScreenListener, NightSelectionListener, FilterCallbacks

    @Override
    public void onScreenReady() {
        // Any fragment reporting ready closes the drawer if it is open.
        closeDrawerIfOpen();
    }

    /**
     * Confirming the night selection stores it in AppState before this; the dialog closes and a
     * changed stay reaches the search.
     */
    @Override
    public void onNightSelectionClosed() {
        // The stored stay is compared with SearchPreferences; only a real change redraws the dates
        // and updates or queues the search.
        if (nightSelectionDialog != null) {
            nightSelectionDialog.dismiss();
        }
        if (applyNights(getNightConfig())) {
            updateCheckDates();
            onSearchChanged(SearchPreferences.getInstance().getFilters(), false);
        }
    }

    @Override
    public void onFilterDialogDismissed() {
        // The filter may have changed through onFilterChanged, so the label is read again from
        // AppState.
        updateFilterLabel();
    }

    // FiltersListener (filters and sort, calendar)

    /**
     * The calendar and the filters screen hand over the whole filter set; the calendar has also
     * stored the stay, which the toolbar's night configuration follows.
     */
    @Override
    public void onFiltersApplied(FiltersConfigurationCrate filtersConfiguration, boolean doImmediateSearch) {
        SearchPreferences preferences = SearchPreferences.getInstance();
        // The filters are saved first, so onSearchChanged and the list read the new set.
        preferences.saveFilters(filtersConfiguration);
        Date today = LocalizedDateUtils.parse(LocalizedDateUtils.format(preferences.getCheckInDate(), "yyyy-MM-dd"), "yyyy-MM-dd");
        Date checkIn = LocalizedDateUtils.parse(preferences.getCheckInDateString(), "yyyy-MM-dd");
        int checkInDateRel = LocalizedDateUtils.daysBetween(today, checkIn);
        // The night configuration is rebuilt from the day offset and the stored count, then the
        // bar and the search follow.
        AppState.getInstance().setNightConfiguration(new NightConfigurationCrate(checkInDateRel, preferences.getGuestCount()));
        updateCheckDates();
        onSearchChanged(filtersConfiguration, doImmediateSearch);
    }

    @Override
    public void onFiltersReset() {
        // After a reset only the bar is redrawn from AppState; no search is run here.
        updateCheckDates();
        updateFilterLabel();
    }

    // SearchFragment.SearchListener and PlacesCallback

    /**
     * The offer bar gives way to the search screen.
     */
    @Override
    public void setSearchActive(boolean value) {
        // Active search hides the bar; inactive search shows it again.
        setFilterBarVisible(!value);
    }

    @Override
    public void onLocationFound(double lat, double lon) {
        // The near-me search is stored and the map's old area dropped before the list loads offers
        // at these coordinates.
        SearchPreferences.getInstance().saveSearchConfig(new SearchConfigurationCrate("near_me", null, "nearMe", null));
        hotelListMapFragment.resetMapState();
        hotelListFragment.loadOffersAt(lat, lon);
    }

    /**
     * A place found by the search becomes the search; the list runs it when it is back.
     */
    @Override
    public void onPlacesLoaded(GooglePlacesCrate googlePlacesCrate) {
        // The place becomes the stored search, the map's area is dropped and the list queues a
        // reload; popping the top back-stack entry returns from the search screen when it was
        // pushed last.
        SearchPreferences.getInstance().saveSearchConfig(new SearchConfigurationCrate("search", googlePlacesCrate.place_id,
                googlePlacesCrate.place_description, googlePlacesCrate.googlePlaceDetailsCrate));
        hotelListMapFragment.resetMapState();
        hotelListFragment.requestReload();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * A recent place: its details are looked up by the list before its offers.
     */
    @Override
    public void onPlaceSelected(String locationId, String locationText) {
        // Same as a loaded place, but without place details, which stay null in the stored search.
        SearchPreferences.getInstance().saveSearchConfig(new SearchConfigurationCrate("search", locationId, locationText, null));
        hotelListMapFragment.resetMapState();
        hotelListFragment.requestReload();
        getSupportFragmentManager().popBackStack();
    }

    // BookingSelectionListener (booking list)

    @Override
    public void onBookingSelected(BookingCrate booking) {
        // Opens the chosen booking; the two false flags go to the booking screen as given.
        new BookingIntent(this, booking, false, false).start(this);
    }

    @Override
    public void onEmptyBookingsAction() {
        showHotelList();
    }

    /**
     * My details and payment both open row 5 (profile); support and inbox below both open row 7.
     */
    @Override
    public void onMyDetailsSelected() {
        selectDrawerItem(5);
    }

    @Override
    public void onPaymentSelected() {
        selectDrawerItem(5);
    }

    @Override
    public void onSettingsSelected() {
        selectDrawerItem(6);
    }

    @Override
    public void onRedeemCodeSelected() {
        new RedeemActivityIntent(this).start(this);
    }

    @Override
    public void onLoyaltySelected() {
        selectDrawerItem(4);
    }

    @Override
    public void onSupportSelected() {
        selectDrawerItem(7);
    }

    @Override
    public void onAboutSelected() {
        selectDrawerItem(8);
    }

    @Override
    public void onInboxSelected() {
        selectDrawerItem(7);
    }

    @Override
    public void onEmptyViewClick() {
        showHotelList();
    }

    /**
     * The drawer row's section replaces the container's content (Support and About under their own
     * tags), and the drawer closes.
     */
    final void showSection(int position) {
        FragmentManager fm = getSupportFragmentManager();
        switch (position) {
            case 0:
                UiHelper.showFragment(fm, hotelListFragment);
                break;
            case 1:
                UiHelper.showFragment(fm, bookingListFragment);
                break;
            case 2:
                UiHelper.showFragment(fm, inviteFragment);
                break;
            case 3:
                UiHelper.showFragment(fm, creditFragment);
                break;
            case 4:
                UiHelper.showFragment(fm, loyaltyProgramFragment);
                break;
            case 5:
                UiHelper.showFragment(fm, profileFragment);
                break;
            case 6:
                UiHelper.showFragment(fm, settingFragment);
                break;
            case 7:
                UiHelper.showFragment(fm, supportFragment, "support", R.id.main_activity_fragment_container);
                break;
            case 8:
                UiHelper.showFragment(fm, aboutUsFragment, "aboutus", R.id.main_activity_fragment_container);
                break;
            default:
                ErrorReporter.reportUnexpectedState();
                break;
        }
        menuAdapter.setSelectedPosition(position);
        drawerListView.setItemChecked(position, true);
        drawerLayout.closeDrawers();
    }

    /**
     * After a section change the drawer marks the visible section, and the offer bar shows only
     * with the list or the map.
     */
    final void onSectionChanged() {
        if (hotelListFragment.isAdded()) {
            menuAdapter.setSelectedPosition(0);
        } else if (bookingListFragment.isAdded()) {
            menuAdapter.setSelectedPosition(1);
        } else if (inviteFragment.isAdded()) {
            menuAdapter.setSelectedPosition(2);
        } else if (creditFragment.isAdded()) {
            menuAdapter.setSelectedPosition(3);
        } else if (loyaltyProgramFragment.isAdded()) {
            menuAdapter.setSelectedPosition(4);
        } else if (profileFragment.isAdded()) {
            menuAdapter.setSelectedPosition(5);
        } else if (settingFragment.isAdded()) {
            menuAdapter.setSelectedPosition(6);
        } else if (supportFragment.isAdded()) {
            menuAdapter.setSelectedPosition(7);
        } else if (aboutUsFragment.isAdded()) {
            menuAdapter.setSelectedPosition(8);
        }
        setFilterBarVisible(hotelListFragment.isAdded() || hotelListMapFragment.isAdded());
    }

    /**
     * Counts the banner as seen, once per install.
     */
    static class BannerShownAction implements Runnable {
        private final MainActivity activity;

        BannerShownAction(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "hotel_list.top_banner.seen");
        }
    }

    /**
     * Lets its action through the first time only; the flag is kept under the given key.
     */
    static class BannerCountOnceGuard implements OptimizelyVariables.Tracking.BannerTracker.OnceGuard {
        private final SharedPreferences preferences;
        private final String key;

        BannerCountOnceGuard(MainActivity activity, String key) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            this.key = key;
        }

        @Override
        public boolean acquire() {
            if (preferences.getBoolean(key, false)) {
                return false;
            }
            preferences.edit().putBoolean(key, true).apply();
            return true;
        }
    }

    /**
     * With support set up, the device's push id is registered with it.
     */
    static class SupportInitCallback implements Runnable {
        private final MainActivity activity;

        SupportInitCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.startService(new Intent(activity, ZendeskIdRegistrationService.class));
        }
    }

    /**
     * Forwards every back stack change to onSectionChanged.
     */
    static class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        private final MainActivity activity;

        BackStackListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackStackChanged() {
            activity.onSectionChanged();
        }
    }

    /**
     * Moving through the drawer with keys marks the row under focus.
     */
    static class DrawerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final MainActivity activity;

        DrawerItemSelectedListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            activity.menuAdapter.setSelectedPosition(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Both taps and selectDrawerItem arrive here and open the section at that position.
     */
    static class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        private final MainActivity activity;

        DrawerItemClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.showSection(position);
        }
    }

    /**
     * Opens the filter dialog from the bar.
     */
    static class FilterClickListener implements View.OnClickListener {
        private final MainActivity activity;

        FilterClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showFilterSelection();
        }
    }

    /**
     * Opens the night dialog from the bar's dates.
     */
    static class DateClickListener implements View.OnClickListener {
        private final MainActivity activity;

        DateClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showNightSelection();
        }
    }

    /**
     * Switches between the list and the map.
     */
    static class ScreenToggleClickListener implements View.OnClickListener {
        private final MainActivity activity;

        ScreenToggleClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // On the map the toggle acts as the map's back press; elsewhere it brings up the map.
            if (activity.hotelListMapFragment.isVisible()) {
                activity.hotelListMapFragment.handleBackPress();
            } else {
                UiHelper.showFragment(activity.getSupportFragmentManager(), activity.hotelListMapFragment);
            }
        }
    }

    /**
     * Opens or closes the drawer from the toolbar's menu button.
     */
    static class MenuButtonClickListener implements View.OnClickListener {
        private final MainActivity activity;

        MenuButtonClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.toggleDrawer();
        }
    }

    /**
     * The title with its arrow picks the city (the market list) from the list or the map.
     */
    static class TitleClickListener implements View.OnClickListener {
        private final MainActivity activity;

        TitleClickListener(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * The same handling as the base class's back navigation: market list from the list or map,
         * drawer toggle elsewhere.
         */
        @Override
        public void onClick(View v) {
            activity.onBackNavigation();
        }
    }

    /**
     * Names the screen the toggle will switch to, not the one on display; see applyViewMode.
     */
    public enum MapMode {
        MAP, HOTEL_LIST
    }
}
