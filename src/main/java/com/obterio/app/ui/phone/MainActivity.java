package com.obterio.app.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuView;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.AppComponents;
import com.obterio.app.model.FilterType;
import com.obterio.app.AppLog;
import com.obterio.app.AppSettings;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.crate.CityCrate;
import com.obterio.app.crate.NightConfigurationCrate;
import com.obterio.app.crate.offer.OffersCrate;
import com.obterio.app.helper.PriceFormatter;
import com.obterio.app.util.SettingManager;
import com.obterio.app.manager.ActivityTracker;
import com.obterio.app.manager.city.CityPreferences;
import com.obterio.app.tracking.optimizely.OptimizelyVariables;
import com.obterio.app.manager.support.SupportManager;
import com.obterio.app.state.AppState;
import com.obterio.app.ui.AboutUsSupportFragment;
import com.obterio.app.ui.BaseDrawerActivity;
import com.obterio.app.ui.BookingListFragment;
import com.obterio.app.ui.CreditFragment;
import com.obterio.app.ui.FilterSelectionDialogFragment;
import com.obterio.app.ui.HQLoyaltyProgramFragment;
import com.obterio.app.ui.HotelListFragment;
import com.obterio.app.ui.HotelListMapFragment;
import com.obterio.app.ui.ProfileFragment;
import com.obterio.app.ui.SettingFragment;
import com.obterio.app.ui.adapter.menu.DrawerMenuAdapter;
import com.obterio.app.ui.dialog.nightselectordialog.NightSelectionDialogFragment;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.intent.MarketListIntent;
import com.obterio.app.ui.intent.RedeemActivityIntent;
import com.obterio.app.ui.interfaces.DrawerCallbacks;
import com.obterio.app.ui.interfaces.FilterCallbacks;
import com.obterio.app.ui.interfaces.InviteFragment;
import com.obterio.app.ui.interfaces.MainScreenListener;
import com.obterio.app.ui.interfaces.NightSelectionListener;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.common.ToastHelper;

import java.util.Date;

/**
 * Phone home screen that hosts every drawer section as a fragment in one container, with a custom
 * toolbar showing the filter, the check-in and check-out dates, and a list/map toggle. Filter,
 * nights and offers are read from and written to AppState, not kept here.
 */
public class MainActivity extends BaseDrawerActivity implements HotelListFragment.HotelListListener,
        HotelListMapFragment.MapListListener,
        MainScreenListener, FilterCallbacks,
        DrawerCallbacks, NightSelectionListener {

    private TextView filterText;
    private ImageView screenImage;
    private TextView screenText;

    private TextView checkInDateText;
    private TextView checkInDayText;

    private TextView checkOutDateText;
    private TextView checkOutDayText;
    HotelListFragment hotelListFragment;

    HotelListMapFragment hotelListMapFragment;
    BookingListFragment bookingListFragment;
    InviteFragment inviteFragment;
    CreditFragment creditFragment;
    HQLoyaltyProgramFragment loyaltyProgramFragment;
    ProfileFragment profileFragment;
    SettingFragment settingFragment;
    AboutUsSupportFragment aboutUsFragment;
    AboutUsSupportFragment supportFragment;
    private long lastBackPressTime;
    private NightSelectionDialogFragment nightSelectionDialog;
    DrawerMenuAdapter menuAdapter;
    private ListView drawerListView;
    private Toolbar toolbar;
    private View actionBarControlContainer;
    private View screenContainer;
    private View filterContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, not when the activity is rebuilt from saved state, so
        // support init and the banner action do not repeat on rotation.
        if (null == savedInstanceState) {
            initZendesk();
            OptimizelyVariables.Tracking.BannerTracker.runOnce(new BannerShownAction(this),
                    new BannerCountOnceGuard(this, "bannerCountedWhenSeen"));
        }


        new ActivityTracker(this).track();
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
        Bundle supportBundle = new Bundle();
        supportBundle.putInt("Type", 1);
        // Support and About Us share one fragment class. Only the tag and the "Type" argument (1
        // here, 0 below) tell them apart, and these tags must match the lookups further down.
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

        boolean isAnyFragmentShown = isHotelListShown || isHotelListMapShown
                || isBookingListShown || isInviteShown || isCreditShown
                || isLoyaltyShown || isSettingsShown
                || isSupportShown || isAboutShown;
        // On a fresh start nothing is in the container yet. The hotel list is added and pushed on
        // the back stack under its own tag, which onBackPressed later pops back to.
        if (!isAnyFragmentShown) {
            //show the hotel list by default
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.main_activity_fragment_container, hotelListFragment, HotelListFragment.class.toString()).addToBackStack(HotelListFragment.class.toString());
            fragmentTransaction.commit();

        }

        menuAdapter = new DrawerMenuAdapter(AppComponents.getInstance(), getLayoutInflater(), getResources());
        drawerListView.setAdapter(menuAdapter);

        // Drawer rows are ordered 0 to 8 as listed here. showHotelList, showShare and showVouchers
        // also use these indexes, so a change to the adapter's row order must be made in all of
        // them. The map fragment has no row, so none is selected for it.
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

        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));


        drawerListView.setOnItemSelectedListener(new DrawerItemSelectedListener(this));
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
        drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 is always checked at start, even when a different section was restored above.
        drawerListView.setItemChecked(0, true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ErrorReporter.assertNotNull(toolbar);

        titleText = (TextView) findViewById(R.id.action_bar_title);
        subtitleText = (TextView) findViewById(R.id.action_bar_subtitle);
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

        ErrorReporter.assertNotNull(titleText);
        ErrorReporter.assertNotNull(subtitleText);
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


        // Zero insets let the custom toolbar layout reach the left edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // The stock title, logo and home icon are hidden because titleText, subtitleText and
            // materialMenu take their place.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        filterContainer.setOnClickListener(new FilterClickListener(this));
        dateContainer.setOnClickListener(new DateClickListener(this));
        screenContainer.setOnClickListener(new ScreenToggleClickListener(this));
        menuButtonContainer.setOnClickListener(new MenuButtonClickListener(this));
        titleContainer.setOnClickListener(new TitleClickListener(this));

        // Must run after all toolbar views are looked up, because both methods write into them.
        updateCheckDates();
        updateFilterLabel();

        closeDrawerIfOpen();
        // The filter bar starts hidden. A fragment shows it through setFilterBarVisible when it
        // needs it.
        setFilterBarVisible(false);



        // Launch extras go through the same path as onNewIntent, after fragments and views are
        // ready.
        handleLaunchIntent(getIntent().getExtras());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_activity_mobile;
    }

    @Override
    protected boolean shouldShowHomeUp() {
        return false;
    }

    @Override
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

    @Override
    public void updateCheckDates() {
        NightConfigurationCrate nightConfigurationCrate = getNightConfig();
        final Date checkInDate = nightConfigurationCrate.getCheckInDate();
        final Date checkOutDate = nightConfigurationCrate.getCheckOutDate();
        // Day of month is zero-padded to two digits, e.g. 5 shows as "05".
        checkInDateText.setText(String.format("%02d", CalendarUtils.getDayOfMonth(checkInDate)));
        checkInDayText.setText(LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(checkInDate)));
        checkOutDateText.setText(String.format("%02d", CalendarUtils.getDayOfMonth(checkOutDate)));
        checkOutDayText.setText(LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(checkOutDate)));
    }

    @Override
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

    @Override
    public View getScreenContainer() {
        return screenContainer;
    }

    public View getFilterContainer() {
        return filterContainer;
    }


    private void initZendesk() {
        AppLog.log("MainActivity", "initializeZendesk");
        SupportManager.init(this, new SupportInitCallback(this));
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        closeDrawerIfOpen();
    }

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

    @Override
    public void openMarketList() {
        FilterType filterType = getFilterType();
        // LOCATION is not passed to the market list as a sort order. BEST_DEAL is sent in its
        // place.
        FilterType sortOrder = (filterType == FilterType.LOCATION) ? FilterType.BEST_DEAL : filterType;
        new MarketListIntent(this, getNightConfig(), sortOrder).start(this);
        ActivityTransitions.applySlideUpTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.log("MainActivity::onActivityResult", String.valueOf(requestCode) + " " + String.valueOf(resultCode));
        // Request and result codes must match the ones used by the screens started for a result.
        // Any other code is ignored.
        if (requestCode == 15) {
            if (resultCode == 1) {
                if (hotelListFragment != null) {
                    hotelListFragment.refreshOffers();
                }
            }
        } else if (requestCode == 33) {
            if (resultCode == 1) {
                if (data != null) {
                    final CityCrate hotelListCityCrate = data.getParcelableExtra("hotelListCityCrate");
                    ErrorReporter.assertNotNull(hotelListCityCrate);
                    // The city comes from the "hotelListCityCrate" extra. The activity switches to
                    // the hotel list only when drawer row 0 is not already selected.
                    hotelListFragment.setCity(hotelListCityCrate);
                    drawerLayout.closeDrawers();
                    if (drawerListView.getSelectedItemPosition() != 0) {
                        showHotelList();
                    }
                }
            } else if (resultCode == 2) {
                if (data != null) {
                    // The new filter is read from the "OFFERS_GROUP_CODE" extra and stored in
                    // AppState before the labels and the list are refreshed. The drawers close
                    // even when no data came back.
                    final FilterType currentFilterType = FilterType.fromBundle(data.getExtras(), "OFFERS_GROUP_CODE");
                    AppState.getInstance().setFilterType(currentFilterType);
                    updateFilterLabel();
                    updateCheckDates();
                    hotelListFragment.onFilterUpdated();
                }
                drawerLayout.closeDrawers();
            }
        } else if (requestCode == 13) {
            if (resultCode == 2) {
                // The hotel list is brought to front before its offers are refreshed.
                UiHelper.showFragment(getSupportFragmentManager(), hotelListFragment);
                if (hotelListFragment != null) {
                    hotelListFragment.refreshOffers();
                }
            }
        } else if (requestCode == 56) {
            if (resultCode == 1) {
                showNightSelection();
            }
        }
    }

    @Override
    protected void onActionBarReady() {
    }

    public void selectDrawerItem(int position) {
        // This simulates a tap on the row, so programmatic navigation goes through the same click
        // listener as a user tap.
        drawerListView.performItemClick(menuAdapter.getView(position, null, null), position, menuAdapter.getItemId(position));
    }

    public void showHotelList() {
        selectDrawerItem(0);
    }

    @Override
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
        final boolean shouldExecuteEvent;
        // The hardware menu key opens and closes the drawer and is consumed. All other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleDrawer();
            shouldExecuteEvent = true;
        } else {
            shouldExecuteEvent = super.onKeyDown(keyCode, event);
        }
        return shouldExecuteEvent;
    }

    @Override
    protected void onBackNavigation() {
        // Up from the hotel list or map opens the market list. From any other section it toggles
        // the drawer.
        if ((hotelListFragment != null && hotelListFragment.isVisible()) ||
                (hotelListMapFragment != null && hotelListMapFragment.isVisible())) {
            closeDrawersAndOpenMarket();
        } else {
            toggleDrawer();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Only on the hotel list with no other back
        // stack entry does the press-twice-to-exit logic apply.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else if (hotelListFragment.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                super.onBackPressed();
            } else {
                // a second back press within 3.5 seconds leaves the app
                if (TimeUtils.hasElapsed(lastBackPressTime, 3500L)) {
                    ToastHelper.makeToast(this, R.string.label_back_again_to_exit).show();
                    lastBackPressTime = TimeUtils.currentTimeMillis();
                } else {
                    // Flag 0 pops every entry above the hotel list but keeps the hotel list entry
                    // itself.
                    getSupportFragmentManager().popBackStack(HotelListFragment.class.toString(), 0);
                    MainIntent.closeApp(this);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The finish is reported after the activity has started finishing.
        ActivityTransitions.applyFadeTransition(this);
    }

    final void showNightSelection() {
        if (hotelListMapFragment.isVisible()) {
            hotelListMapFragment.onNightSelectionOpened();
        }
        // When no offers are loaded yet, advanced availability is treated as not allowed.
        nightSelectionDialog = NightSelectionDialogFragment.newInstance(PriceFormatter.resolveAvailability(getOffersCrate() != null
                ? getOffersCrate().advanced_availability_allowed_flag : false), false, false);
        // The dialog is kept in a field so onPause can dismiss it.
        nightSelectionDialog.show(getSupportFragmentManager(), NightSelectionDialogFragment.class.getName());
    }

    final void showFilterSelection() {
        if (hotelListMapFragment.isVisible()) {
            hotelListMapFragment.onFilterSelectionOpened();
        }
        FilterSelectionDialogFragment dialog = FilterSelectionDialogFragment.newInstance(getFilterType(), false, false);
        dialog.show(getSupportFragmentManager(), FilterSelectionDialogFragment.class.getName());
    }

    @Override
    public void onOffersChanged(final OffersCrate offersCrate) {

    }

    @Override
    public void onDrawerEnabled() {
        getMenuButtonView().setEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The list and the map set up the action bar with different flags, true and false. Only
        // the visible one is set up.
        if (hotelListFragment.isVisible()) {
            hotelListFragment.setupActionBar(true);
        } else if (hotelListMapFragment.isVisible()) {
            hotelListMapFragment.setupActionBar(false);
        }
    }

    @Override
    public void setTitleText(final String string) {
        setActionBarTitle(string);
    }

    @Override
    public void onCitySelected(final CityCrate cityCrate) {
        drawerLayout.closeDrawers();
        if (drawerListView.getSelectedItemPosition() != 0) {
            showHotelList();
        }
        CityPreferences.saveSelectedCity(cityCrate);
    }

    public void closeDrawersAndOpenMarket() {
        drawerLayout.closeDrawers();
        openMarketList();
    }

    @Override
    public void setDropdownArrow(boolean active) {
        if (active) {
            // The down arrow sits at the end of the title and is removed when inactive.
            getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_v_arrow_down, 0);
        } else {
            getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void setFilterBarVisible(boolean visible) {
        actionBarControlContainer.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    /**
     * LIFECYCLE
     */

    @Override
    protected void onStart() {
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
        // This stop time is what onStart compares against on the next start.
        ObteRioModel.getInstance().setMainActivityExitTime(this, TimeUtils.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeDrawerIfOpen();
        // The night selection dialog is dismissed on pause only when it is shown as a dialog.
        // Otherwise it is left alone.
        if (nightSelectionDialog != null && nightSelectionDialog.isDialogMode()) {
            nightSelectionDialog.dismiss();
        }
    }

    private void closeDrawerIfOpen() {
        // drawerLayout comes from the base class. The null check lets this be called from any
        // lifecycle callback.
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

    @Override
    public void onNightsChanged(NightConfigurationCrate nightConfigurationCrate) {
        // An equal configuration is ignored, so re-selecting the same nights triggers no reload.
        // Otherwise only the visible list or map is told.
        if (!getNightConfig().equals(nightConfigurationCrate)) {
            AppState.getInstance().setNightConfiguration(nightConfigurationCrate);
            updateCheckDates();
            if (hotelListFragment != null && hotelListFragment.isVisible()) {
                hotelListFragment.onNightsChanged(nightConfigurationCrate);
            } else if (hotelListMapFragment != null && hotelListMapFragment.isVisible()) {
                hotelListMapFragment.onNightsChanged(nightConfigurationCrate);
            }
        }
    }

    public NightConfigurationCrate getNightConfig() {
        return AppState.getInstance().getNightConfiguration();
    }

    public OffersCrate getOffersCrate() {
        return AppState.getInstance().getOffers();
    }

    public FilterType getFilterType() {
        return AppState.getInstance().getFilterType();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        handleLaunchIntent(bundle);
    }

    private void handleLaunchIntent(Bundle bundle) {
        if (MainIntent.shouldShowHotelList(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowHotelList");
            showHotelList();
            int cityId = MainIntent.getCityId(bundle);
            // Only a positive city id switches the city. The crate carries just that id.
            if (cityId > 0) {
                CityCrate crate = new CityCrate();
                crate.city_id = cityId;
                crate.name = "";
                hotelListFragment.setCity(crate);
            }
            // Offers are refreshed only when the fragment is already attached to the activity.
            if (hotelListFragment.isAdded()) {
                hotelListFragment.refreshOffers();
            }
        } else if (MainIntent.shouldShowShare(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowShare");
            showShare();
        } else if (MainIntent.shouldShowVoucher(bundle)) {
            AppLog.log("MainIntent.onNewIntent", "shouldShowVoucher");
            showVouchers();

            String redeemCode = MainIntent.getRedeemCode(bundle);
            if (redeemCode != null) {
                new RedeemActivityIntent(this, redeemCode).start(this);
            }
        }
        // A booking request is checked on its own, outside the chain above, so it can come
        // together with any of those screens.
        if (MainIntent.shouldShowBooking(bundle)) {
            hotelListFragment.onBookingRequested();
            new BookingIntent(this).start(this);
        }
    }

    @Override
    public void onFilterChanged(final FilterType newFilterType) {
        // Selecting the current filter again does nothing. LOCATION switches to the map fragment
        // instead of passing the filter on. Other filters go to whichever of list or map is
        // visible.
        if (getFilterType() != newFilterType) {
            AppState.getInstance().setFilterType(newFilterType);
            updateFilterLabel();
            if (newFilterType == FilterType.LOCATION) {
                UiHelper.showFragment(getSupportFragmentManager(), hotelListMapFragment);
            } else if (hotelListFragment != null && hotelListFragment.isVisible()) {
                hotelListFragment.onFilterChanged(newFilterType);
            } else if (hotelListMapFragment != null && hotelListMapFragment.isVisible()) {
                hotelListMapFragment.onFilterChanged(newFilterType);
            }
        }
    }

    @Override
    public void enableDrawer() {
        onDrawerEnabled();
    }

    /**
     * Values passed to applyViewMode to set the toggle's icon and label. Any other value is
     * reported as an unexpected state.
     */
    public enum MapMode {
        MAP, HOTEL_LIST
    }
}
