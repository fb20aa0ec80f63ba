/*
 * Builds and launches the intent for MainActivity, and reads its extras back on the receiving
 * side. Each start* method puts its flag extras on this same instance, then goes through
 * startInNewTask (adds FLAG_ACTIVITY_NEW_TASK) and/or startClearingTop (adds
 * FLAG_ACTIVITY_CLEAR_TOP) before start, which always uses request code 19. The static readers
 * take the received Bundle and fall back to defaults when it is null or the key is absent. Extras
 * and flags build up on the instance, so reusing one MainIntent for a second start carries the
 * first call's extras along.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.AppConstants;
import com.obterio.app.ui.phone.MainActivity;
import com.obterio.app.util.AnalyticsTracker;

public class MainIntent extends BaseActivityIntent2 {
	public MainIntent(Context context) { super(context, MainActivity.class); }


	private static final String SHOW_HOTEL_LIST_KEY = "showHotelList";
	private static final String REFRESH_HOTEL_LIST_KEY = "refreshHotelList";
	private static final String CITY_ID_KEY = "cityId";
	private static final String SHOW_BOOKING_KEY = "showBooking";
	private static final String SHOW_SHARE_KEY = "showShare";
	private static final String SHOW_VOUCHER_KEY = "showVoucher";
	private static final String SHOW_HOTEL_DETAIL_KEY = "showHotelDetail";
	private static final String VOUCHER_CODE_KEY = "voucherCode";
	private static final String HOTEL_ID_KEY = "hotelId";
	private static final String NULL_OFFER_REASON_KEY = "nullOfferReason";


	public static boolean isShowHotelList(Bundle bundle) { return bundle != null && bundle.getBoolean(SHOW_HOTEL_LIST_KEY, false); }
	/**
	 * Unlike its neighbours, this defaults to true when the key is absent, so a non-null bundle
	 * without the extra means refresh; only a null bundle yields false.
	 */
	public static boolean isRefreshHotelList(Bundle bundle) { return bundle != null && bundle.getBoolean(REFRESH_HOTEL_LIST_KEY, true); }
	/**
	 * -1 means no city, both for a null bundle and for a missing key.
	 */
	public static int getCityId(Bundle bundle) { return bundle == null ? -1 : bundle.getInt(CITY_ID_KEY, -1); }
	public static boolean isShowBooking(Bundle bundle) { return bundle != null && bundle.getBoolean(SHOW_BOOKING_KEY, false); }
	public static boolean isShowShare(Bundle bundle) { return bundle != null && bundle.getBoolean(SHOW_SHARE_KEY, false); }
	public static boolean isShowVoucher(Bundle bundle) { return bundle != null && bundle.getBoolean(SHOW_VOUCHER_KEY, false); }
	public static boolean isShowHotelDetail(Bundle bundle) { return bundle != null && bundle.getBoolean(SHOW_HOTEL_DETAIL_KEY, false); }
	public static String getVoucherCode(Bundle bundle) {return bundle == null ? null : bundle.getString(VOUCHER_CODE_KEY);}
	/**
	 * Only a null bundle gives -1; a bundle without the key yields getInt's default 0, so 0 also
	 * means absent.
	 */
	public static int getHotelId(Bundle bundle) {return bundle == null ? -1 : bundle.getInt(HOTEL_ID_KEY);}
	/**
	 * Returns null for a null bundle, or when readFromBundle throws IllegalStateException, which
	 * is logged through AnalyticsTracker instead of propagating.
	 */
	public static AppConstants.NullOfferReason getNullOfferReason(Bundle bundle) {
		AppConstants.NullOfferReason readFromBundle = null;
		try {
			readFromBundle = bundle == null ? null : AppConstants.NullOfferReason.readFromBundle(bundle, NULL_OFFER_REASON_KEY);
		} catch (IllegalStateException e) {
			AnalyticsTracker.getInstance().logError(e);
		}
		return readFromBundle;
	}
	/**
	 * Reports Activity.RESULT_FIRST_USER to the launching screen and closes this one.
	 */
	public static void finishWithResultOk(Activity activity) {activity.setResult(Activity.RESULT_FIRST_USER);activity.finish();}


	@Override
	public void start(Activity activity) {
		// Request code 19 comes back in the caller's onActivityResult; the Fragment overload uses
		// the same code.
		activity.startActivityForResult(this, 19);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 19);
	}

	/**
	 * The reason is written before start so it travels as an extra; a null nullOfferReason throws
	 * a NullPointerException here, before anything is launched.
	 */
	public void startWithNullOfferReason(Activity activity, AppConstants.NullOfferReason nullOfferReason) {
		nullOfferReason.writeToIntent(this, NULL_OFFER_REASON_KEY);
		start(activity);
	}

	private void startClearingTop(Activity activity) {
		// ORs into the existing flags instead of replacing them, so NEW_TASK set earlier by
		// startInNewTask survives.
		setFlags(getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		start(activity);
	}

	public void startShowingHotelList(Activity activity) {
		putExtra(SHOW_HOTEL_LIST_KEY, true);
		putExtra(REFRESH_HOTEL_LIST_KEY, true);
		startClearingTop(activity);
	}


	public void startShowingBooking(Activity activity) {
		putExtra(SHOW_BOOKING_KEY, true);
		startClearingTop(activity);
	}

	/**
	 * Also sets the booking flag, so isShowBooking is true for this launch as well.
	 */
	public void startShowingPaymentInstruction(Activity activity) {
		putExtra(SHOW_BOOKING_KEY, true);
		putExtra("showPaymentInstruction", true);
		startClearingTop(activity);
	}


	private void startInNewTask(Activity activity) {
		// Adds NEW_TASK and then hands off to startClearingTop, so the launch carries both
		// NEW_TASK and CLEAR_TOP.
		addFlags(FLAG_ACTIVITY_NEW_TASK);
		startClearingTop(activity);
	}


	public void startShowingHotelListInNewTask(Activity activity) {
		putExtra(SHOW_HOTEL_LIST_KEY, true);
		startInNewTask(activity);
	}


	/**
	 * Chain: city extra, then SHOW_HOTEL_LIST, then NEW_TASK and CLEAR_TOP, then start with code
	 * 19; getCityId then returns the passed id instead of -1.
	 */
	public void startForCity(Activity activity, int cityId) {
		putExtra(CITY_ID_KEY, cityId);
		startShowingHotelListInNewTask(activity);
	}


	public void startShowingShare(Activity activity) {
		putExtra(SHOW_SHARE_KEY, true);
		startInNewTask(activity);
	}


	/**
	 * A null voucherCode is still stored, so getVoucherCode returns null, the same as when the key
	 * is absent.
	 */
	public void startWithVoucherCode(Activity activity, String voucherCode) {
		putExtra(VOUCHER_CODE_KEY, voucherCode);
		startShowingVoucher(activity);
	}


	public void startShowingVoucher(Activity activity) {
		putExtra(SHOW_VOUCHER_KEY, true);
		startInNewTask(activity);
	}


	/**
	 * Sets both the detail flag and the id, so getHotelId returns the id rather than 0.
	 */
	public void startShowingHotelDetail(Activity activity, int hotelId) {
		putExtra(SHOW_HOTEL_DETAIL_KEY, true);
		putExtra(HOTEL_ID_KEY, hotelId);
		startInNewTask(activity);
	}

	/**
	 * Does nothing for a null intent or for one with no extras.
	 */
	public static void clearShowHotelList(Intent intent) {
		// getExtras() returns a copy, so the extra has to be removed on the intent itself
		if (intent != null && intent.getExtras() != null)
			intent.removeExtra(SHOW_HOTEL_LIST_KEY);
	}
}
