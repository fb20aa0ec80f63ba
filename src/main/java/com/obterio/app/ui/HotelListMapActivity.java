/*
 * Hosts a HotelListFragment for a city's hotel offers and keeps the offers, city, offers group and
 * night configuration that the fragment and the caller share. These come from the launching intent
 * on first creation and from the saved state after recreation. The fragment reports loaded offers
 * and night selections back through the listener methods, and confirmed selections are passed on
 * to the fragment. On back press or finishWithResult the current state is packed into a
 * HotelMapIntent and returned as RESULT_OK.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obterio.app.CityProvider;
import com.obterio.app.R;
import com.obterio.app.crate.NightConfigurationCrate;
import com.obterio.app.crate.country.CityCrate;
import com.obterio.app.crate.offer.OffersCrate;
import com.obterio.app.offers.GroupCodeExtra;
import com.obterio.app.offers.GroupFilter;
import com.obterio.app.ui.dialog.availability.AvailabilityDialog;
import com.obterio.app.ui.helper.ActivityNavigator;
import com.obterio.app.ui.intent.HotelMapIntent;
import com.obterio.app.ui.listener.HotelListListener;
import com.obterio.app.ui.listener.NightConfigurationListener;
import com.obterio.app.util.FeatureFlags;
import com.obterio.app.util.Tracker;

public class HotelListMapActivity extends BaseFragmentActivity implements HotelListFragment.HotelMapListener, HotelListListener {

	private HotelListFragment fragment;

	private OffersCrate offers;

	private CityCrate city;

	private GroupCodeExtra offersGroup;

	private NightConfigurationCrate nightConfiguration;

	private GroupFilter groupFilter;

	private boolean advancedAvailabilityAllowed;

	@Override
	public void finish() {
		super.finish();
		ActivityNavigator.finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_map_activity);

		final Bundle data = getIntent().getExtras();
		// The night configuration is restored on recreation; the other two are read from the
		// intent on every creation, as onSaveInstanceState doesn't store them.
		nightConfiguration = savedInstanceState == null ? HotelMapIntent.getMultinightConfiguration(data) : savedInstanceState.<NightConfigurationCrate>getParcelable("NIGHT_CONFIGURATION_STATE");
		groupFilter = HotelMapIntent.getUseCaseCode(data);
		advancedAvailabilityAllowed = HotelMapIntent.getSelectByFilter(data);
		// The saved-state keys must match those written in onSaveInstanceState; city must come out
		// non-null because the title is read from it below.
		if (savedInstanceState == null) {
			city = HotelMapIntent.getCityCrate(data);
			offers = HotelMapIntent.getOffers(data);
			offersGroup = HotelMapIntent.getOffersGroupCode(data);
		} else {
			city = savedInstanceState.getParcelable("CITY_STATE");
			offers = savedInstanceState.getParcelable("OFFERS_STATE_LEET");
			offersGroup = (GroupCodeExtra) savedInstanceState.getSerializable("OFFERS_GROUP");
		}

		setScreenTitle(city.city_name);

		final FragmentManager fm = getSupportFragmentManager();
		final Class<HotelListFragment> clazz = HotelListFragment.class;
		// An existing fragment is found by its class-name tag after recreation and reused, so
		// replace keeps a single instance under that tag.
		fragment = (HotelListFragment) fm.findFragmentByTag(clazz.getName());
		if (fragment == null) {
			fragment = HotelListFragment.newInstance(offers, nightConfiguration, offersGroup, groupFilter, city, advancedAvailabilityAllowed);
		}
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(android.R.id.content, fragment, clazz.getName());
		ft.commit();
	}

    @Override
    protected void onStart() {
        super.onStart();
        Tracker.getInstance(this).trackScreen(this, "show.screen.map.of.hotels");
    }

	@Override
	public final String getScreenTitle() {
		return "List of Hotels > Map";
	}

    @Override
    public final void onOffersLoaded(OffersCrate offers, GroupCodeExtra offersGroup) {
        this.offers = offers;
        // The city is looked up by the first offer's city id, so offers must hold at least one
        // item; an empty list throws here.
        this.city = CityProvider.getInstance().getDataSource(this).getCityById(offers.items.get(0).city.city_id);
        this.offersGroup = offersGroup;
        setScreenTitle(city.city_name);
    }

    @Override
	protected final void finishWithResult() {

		// The same result intent as onBackPressed, so the caller receives the latest offers, city,
		// nights and group either way.
		setResult(Activity.RESULT_OK, new HotelMapIntent(this, offers, nightConfiguration, city, offersGroup, groupFilter));
		super.finishWithResult();

	}

	@Override
    public void onBackPressed() {
        Tracker.getInstance(this).trackEvent(this, "offers.map.close.screen.button.clicked");
        setResult(Activity.RESULT_OK, new HotelMapIntent(this, offers, nightConfiguration, city, offersGroup, groupFilter));

        super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the ones onCreate reads back; the group filter and availability flag are
		// not saved.
		outState.putParcelable("OFFERS_STATE_LEET", offers);
		outState.putParcelable("CITY_STATE", city);
		outState.putSerializable("OFFERS_GROUP", offersGroup);
		outState.putParcelable("NIGHT_CONFIGURATION_STATE", nightConfiguration);
	}

	/**
	 * Intermediate changes are ignored; state changes only in onNightConfigurationSelected.
	 */
	@Override
	public final void onNightConfigurationChanged(NightConfigurationCrate nightConfiguration) {
	}

	@Override
	public final void onNightConfigurationSelected(final NightConfigurationCrate nightConfiguration, final GroupCodeExtra offersGroup) {
		this.offersGroup = offersGroup;
		this.nightConfiguration = nightConfiguration;
		// The fragment is notified only while attached; the stored values are still updated for a
		// later refresh or result.
		if (fragment.isAdded() && fragment instanceof NightConfigurationListener) {
			fragment.onNightConfigurationSelected(this.nightConfiguration, offersGroup);
		}
	}

	@Override
	public final NightConfigurationCrate getNightConfiguration() {
		return nightConfiguration;
	}

	@Override
	public final void showAvailabilityDialog() {
		final FragmentManager fm = getSupportFragmentManager();
		// The dialog gets whether advanced availability is enabled from the offers' flag, plus the
		// current nights and group, and is shown under its class-name tag.
		AvailabilityDialog.newInstance(FeatureFlags.get(offers.advanced_availability_allowed_flag), nightConfiguration, offersGroup).show(fm,
				AvailabilityDialog.class.getName());

	}

	@Override
	public final void refreshFragment() {
		// Refreshing is skipped while the fragment is detached.
		if (fragment.isAdded()) {
			fragment.refresh();
		}
	}
}
