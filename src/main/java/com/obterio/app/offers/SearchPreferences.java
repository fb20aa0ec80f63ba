/*
 * Keeps the offer filters, search configuration and stay dates in one instance, created by init
 * and fetched by getInstance. Filters and search configuration are cached in fields, loaded lazily
 * from preference stores and written through on save, and each save stamps the cache timestamp.
 * Date getters fall back to today, or to the day after check-in, when the stored value is empty or
 * past.
 */
package com.obterio.app.offers;

import android.content.Context;
import android.text.format.DateUtils;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.SearchConfigurationCrate;
import com.obterio.app.storage.preferences.LocalStatePreferences;
import com.obterio.app.storage.preferences.OfferConfigurationPreferences;
import com.obterio.app.storage.preferences.SearchConfigurationPreferences;
import com.obterio.app.ui.common.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the offer search configuration, filters and stay dates.
 *
 */
public class SearchPreferences {

	private static SearchPreferences instance;

	public static void init(Context context) {
		// Later calls are ignored, so the first context passed wins; getInstance must be called
		// after init or its assert sees null.
		if (instance == null) {
			instance = new SearchPreferences(context);
		}
	}

	public static SearchPreferences getInstance() {
		DebugAssert.assertNotNull(instance);
		return instance;
	}

	private OfferConfigurationPreferences filterStorage;
	private SearchConfigurationPreferences searchStorage;
	private LocalStatePreferences timestampStorage;
	private FiltersConfigurationCrate filters;
	private FiltersConfigurationCrate filtersBackup;
	private SearchConfigurationCrate searchConfig;

	public SearchPreferences(Context context) {
		filterStorage = new OfferConfigurationPreferences(context);
		searchStorage = new SearchConfigurationPreferences(context);
		timestampStorage = new LocalStatePreferences(context);
	}

	public void resetAll() {
		resetFilters(false);
		clearSearchConfig();
	}

	public void saveFilters(FiltersConfigurationCrate filters) {
		this.filters = filters;
		filterStorage.saveFilters(filters);
		timestampStorage.setCacheTimestamp(TimeUtils.currentTimeMillis());
	}

	public FiltersConfigurationCrate getFilters() {
		if (filters == null) {
			filters = filterStorage.getFilters();
		}
		return filters;
	}

	public void saveSearchConfig(SearchConfigurationCrate config) {
		this.searchConfig = config;
		searchStorage.saveSearchConfiguration(config);
		timestampStorage.setCacheTimestamp(TimeUtils.currentTimeMillis());
	}

	public SearchConfigurationCrate getSearchConfig() {
		if (searchConfig == null) {
			searchConfig = searchStorage.getSearchConfiguration();
		}
		return searchConfig;
	}

	/**
	 * Writes the filters and search configuration held in memory back to storage, so a new search
	 * starts from saved state.
	 */
	public void persistState() {
		filterStorage.saveFilters(filters);
		searchStorage.saveSearchConfiguration(searchConfig);
	}

	public void clearSearchConfig() {
		this.searchConfig = null;
		searchStorage.clear();
	}

	public void resetFilters(boolean isNearMeSearch) {
		FiltersConfigurationCrate config = new FiltersConfigurationCrate();

		// The current isNearMe is read before clearAll, because getFilters may load from storage
		// and clearing first would lose the value.
		if (isNearMeSearch) {
			config.isNearMe = getFilters().isNearMe;
		}

		filterStorage.clearAll();
		saveFilters(config);
	}

	public void backupFilters() {
		// Holds the same object that getFilters returns, not a copy, and restoreFilters saves that
		// object back through saveFilters.
		filtersBackup = getFilters();
	}

	public void restoreFilters() {
		saveFilters(filtersBackup);
	}

	public void setCheckInDate(Date checkInDate) {
		try {
			// When the new date is later than the stored one, a stored check-in that is not after
			// now is stale and storage is wiped. A parse failure skips the wipe, but the new date
			// is still stored.
			if (checkInDate.getTime() > filterStorage.getTodayDate().getTime()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				Date cacheDate = sdf.parse(filterStorage.getCheckInDate());
				if (!cacheDate.after(new Date())) {
					filterStorage.clearAll();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		filterStorage.setTodayDate(checkInDate);
	}

	public Date getCheckInDate(){
		// Returns the stored date if it is today. If it is yesterday (stored time plus 24 hours
		// falls today) and TimeUtils.isLateNight holds, it returns a copy of it. Otherwise it
		// records today and returns now.
		if (DateUtils.isToday(filterStorage.getTodayDate().getTime())) {
			return filterStorage.getTodayDate();
		} else if (DateUtils.isToday(filterStorage.getTodayDate().getTime() + TimeUnit.HOURS.toMillis(24)) && TimeUtils.isLateNight()) {
			return new Date(filterStorage.getTodayDate().getTime());
		} else {
			TimeUtils.storeToday();
			return new Date();
		}
	}

	public void setCheckInOut(String checkInDate, String checkOutDate){
		filterStorage.setStayDates(checkInDate, checkOutDate);
	}

	public String getCheckInDateString(){
		String todaysDate = null;
		try {
			todaysDate = filterStorage.getCheckInDate();
			if (todaysDate.isEmpty() || todaysDate == null || todaysDate.equals("null")) {
				filterStorage.clearAll();
				return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
			}
			// Keeps the stored date when it is today or in the future. A past date survives only
			// if it is yesterday and TimeUtils.isLateNight holds; otherwise storage is cleared and
			// today's date is returned. Example: a date two days back clears storage and yields
			// today.
			if (!DateUtils.isToday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(todaysDate).getTime())) {
				if (!new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(todaysDate).after(new Date())) {
					if (!DateUtils.isToday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(todaysDate).getTime() + TimeUnit.HOURS.toMillis(24)) || !TimeUtils.isLateNight()) {
						filterStorage.clearAll();
						todaysDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable stored string yields null rather than a date.
			todaysDate = null;
		}
		return todaysDate;
	}

	public String getCheckOutDateString(){
		String todaysDate = null;
		try {
			todaysDate = filterStorage.getCheckOutDate();
			if (todaysDate.isEmpty() || todaysDate == null || todaysDate.equals("null")) {
				// The default check-out is one day (86,400,000 ms) after getCheckInDate, formatted
				// as yyyy-MM-dd.
				todaysDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getCheckInDate().getTime() + 24 * 60 * 60 * 1000);
			} else if (!new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(todaysDate).after(new Date())) {
				todaysDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getCheckInDate().getTime() + 24 * 60 * 60 * 1000);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			todaysDate = null;
		}
		return todaysDate;
	}

	public void setGuestCount(int night_count){
		filterStorage.setNightCount(night_count);
	}

	public int getGuestCount(){
		return filterStorage.getNightCount();
	}
}
