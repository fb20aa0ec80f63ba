/*
 * Shows the confirmation screen after a hotel booking succeeds. onCreate reads the offer, the
 * order confirmation, the selected room position and the order from the intent extras, then fills
 * in the hotel name, the thumbnail and the check-in and check-out dates taken from
 * SearchPreferences. The confirmation's info text and offline-payment flag decide the thank-you
 * wording and which of the two buttons is shown. onStart reports the order to several analytics
 * services and fetches the user's bookings so the newest one can be stored as the last booking.
 * Leaving through the bookings button or back goes through an experience rating dialog first,
 * except for offline-payment bookings, which go straight to the orders screen.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.UserBookingsRequest;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.model.crate.offerOrderConfirm.OfferOrderConfirmCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.classes.HqTextView;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.dialog.ExperienceRatingDialog;
import com.obterio.app.ui.intent.HotelOrderThankyouIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;
import com.localytics.android.Localytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows when a booking of an hotel was successfully made.
 */
public class HotelOrderThankyouActivity extends BaseFragmentActivity {

	/**
	 * Confirmation for this order; its order id, booking number, USD price, info HTML and
	 * offline-payment flag are read by onCreate, onStart and both back handlers.
	 */
	private OfferOrderConfirmCrate confirmCrate;
	private OfferCrate offerCrate;
    /**
     * Position into offerCrate.roomTypeInfoCrates; onStart uses it to pick the room type whose
     * offerId is reported to analytics.
     */
    private int roomTypeIndex;
    /**
     * Only its offer_id is read, for the SalesForce booking attributes.
     */
    private OfferOrderCrate orderCrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // All four extras are read before any view is filled; onStart and the back handlers rely
        // on these fields being set here.
        Bundle intentExtra = getIntent().getExtras();
        offerCrate = HotelOrderThankyouIntent.getOffer(intentExtra);
        confirmCrate = HotelOrderThankyouIntent.getOfferConfirmCrate(intentExtra);
        roomTypeIndex = HotelOrderThankyouIntent.getSelectedRoomPosition(intentExtra);
        orderCrate = HotelOrderThankyouIntent.getOfferOrder(intentExtra);

        // The real display size is measured once, and its height is used below to scale the
        // thumbnail and its container.
        Point screenSize = UiHelper.getRealDisplaySize(this);

        setContentView(R.layout.hotel_order_thankyou_activity);
        setTitle(R.string.label_booking_confirmation);

        Button btnShowBookings = (Button) findViewById(R.id.hotel_order_thankyou_show_booking_btn);
        Button paymentInstructionButton = (Button) findViewById(R.id.hotel_order_thankyou_payment_instruction_btn);
        ImageView thumbnailImgView = (ImageView)findViewById(R.id.hotel_order_thankyou_activity_thumbnail_img);
        TextView tvHotelName = (TextView) findViewById(R.id.hotel_order_thankyou_hotel_name_txt);
        TextView tvCheckinDate = (TextView) findViewById(R.id.hotel_order_thankyou_checkin_date_txt);
        TextView tvCheckinDay = (TextView) findViewById(R.id.hotel_order_thankyou_checkin_day_txt);
        TextView tvCheckoutDate = (TextView) findViewById(R.id.hotel_order_thankyou_checkout_date_txt);
        TextView tvCheckoutDay = (TextView) findViewById(R.id.hotel_order_thankyou_checkout_day_txt);
        HqTextView infoTxt = (HqTextView) findViewById(R.id.hotel_order_thankyou_activity_info_txt);
        TextView labelThankyou = (TextView) findViewById(R.id.hotel_order_thankyou_activity_thankyou_txt);
        View thumbnailContainer = findViewById(R.id.hotel_order_thankyou_activity_thumbnail_container);

        // Checks that the inflated layout contains every view this screen uses.
        DebugAssert.assertNotNull(btnShowBookings);
        DebugAssert.assertNotNull(paymentInstructionButton);
        DebugAssert.assertNotNull(thumbnailImgView);
        DebugAssert.assertNotNull(tvHotelName);
        DebugAssert.assertNotNull(tvCheckinDate);
        DebugAssert.assertNotNull(tvCheckinDay);
        DebugAssert.assertNotNull(tvCheckoutDate);
        DebugAssert.assertNotNull(tvCheckoutDay);
        DebugAssert.assertNotNull(infoTxt);
        DebugAssert.assertNotNull(labelThankyou);
        DebugAssert.assertNotNull(thumbnailContainer);


        GeneralUtils.applyFontTextView(tvCheckinDate);
        GeneralUtils.applyFontTextView(tvCheckinDay);
        GeneralUtils.applyFontTextView(tvCheckoutDate);
        GeneralUtils.applyFontTextView(tvCheckoutDay);
        GeneralUtils.applyFontTextView(tvHotelName);
        GeneralUtils.applyFontTextView(infoTxt);
        GeneralUtils.applyBoldFontTextView(labelThankyou);
        GeneralUtils.applyFontButton(btnShowBookings);
        GeneralUtils.applyFontButton(paymentInstructionButton);

        // The image and its container are both sized against the screen height, so the picture and
        // its frame keep matching proportions.
        ViewSizer.resizeForScreenHeight(thumbnailImgView, screenSize.y);
        ViewSizer.resizeForScreenHeight(thumbnailContainer, screenSize.y);

        // Only the first thumbnail is shown, as a WebP URL, so the offer must carry at least one
        // thumbnail photo.
        ImageLoader.getInstance().displayImage(UiHelper.toWebpUrl(this, offerCrate.photos.thumbnails.get(0).photo_url), thumbnailImgView, ObteRioApplication.getImageOptionsPrimary());

        tvHotelName.setText(offerCrate.hotel.name);

        // The click is logged first; the main tab opens only after the rating dialog is dismissed.
        btnShowBookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderThankyouActivity.this, "my.bookings.button.clicked");
                showConfirmDialog(new ConfirmCallback() {
                    @Override
                    public void onConfirmed() {
                        HotelOrderThankyouIntent.openMainTab(HotelOrderThankyouActivity.this);
                    }
                });

            }
        });

        // Shown only for offline payments; it opens the main orders screen, where payment
        // instructions are found.
        paymentInstructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderThankyouActivity.this, "payment_instructions.button.clicked");
                showPaymentInstructions();
            }
        });

        // Both dates start as null; if either string fails to parse, the stack trace is printed
        // and the remaining assignments are skipped.
        Date checkInDate = null;
        Date checkOutDate = null;

        try {
            // Both strings are expected in yyyy-MM-dd form, as stored by SearchPreferences.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            checkInDate = sdf.parse(SearchPreferences.getInstance().getCheckInDateString());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            checkOutDate = sdf2.parse(SearchPreferences.getInstance().getCheckOutDateString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Day of month, a space, then the localized long month name, e.g. day 7 gives "7 "
        // followed by the month's full name.
        String checkinDateStr = String.format("%d %s", CalendarUtils.getDayOfMonthValue(checkInDate), LocalizedDateUtils.getLongMonthName(this, checkInDate));
        tvCheckinDate.setText(checkinDateStr);

        // The short weekday name is looked up from the day-of-week value of the same date.
        tvCheckinDay.setText(LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(checkInDate)));

        String checkoutDateStr = String.format("%d %s", CalendarUtils.getDayOfMonthValue(checkOutDate), LocalizedDateUtils.getLongMonthName(this, checkOutDate));
        tvCheckoutDate.setText(checkoutDateStr);

        tvCheckoutDay.setText(LocalizedDateUtils.getShortDayName(this, CalendarUtils.getDayOfWeek(checkOutDate)));

        // The info block is shown as HTML only when the confirmation reports info as available,
        // and is removed from layout otherwise.
        if (confirmCrate.isInfoAvailable()) {
            infoTxt.setHtmlText(confirmCrate.info);
            infoTxt.setVisibility(View.VISIBLE);
        } else {
            infoTxt.setVisibility(View.GONE);
        }

        // Three cases: an offline payment with info gets the thank-you line plus a "one more step"
        // line ending in a colon that leads into the info text; info without offline payment gets
        // the plain thank-you; no info gets the "booked, enjoy" text whatever the payment flag.
        if (confirmCrate.is_offline_payment_flag && confirmCrate.isInfoAvailable()) {
			labelThankyou.setText(String.format("%s\n%s:", getString(R.string.label_thankyou_for_booking),
                    getString(R.string.just_one_more_step_to_complete)));
		} else if (confirmCrate.isInfoAvailable()) {
			labelThankyou.setText(R.string.label_thankyou_for_booking);
		} else {
            labelThankyou.setText(R.string.booked_thanks_and_enjoy);
		}

		// Exactly one button is visible, so the user either views bookings or follows the payment
		// instructions.
		if (confirmCrate.is_offline_payment_flag) {
			btnShowBookings.setVisibility(View.GONE);
			paymentInstructionButton.setVisibility(View.VISIBLE);
		} else {
			btnShowBookings.setVisibility(View.VISIBLE);
			paymentInstructionButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by the payment button and both back handlers for offline-payment bookings.
	 */
	private void showPaymentInstructions() {
		HotelOrderThankyouIntent.openMainOrders(this);
	}

	/**
	 * Wraps the rating dialog for this order id; the caller's next navigation step runs only when
	 * the dialog is dismissed.
	 */
	private void showConfirmDialog(final ConfirmCallback callback) {
		ExperienceRatingDialog.createDialog(confirmCrate.order_id, this, new ExperienceRatingDialog.DismissCallback() {
			@Override
			public void onDismissed() {
				callback.onConfirmed();
			}
		}).show();
	}

	@Override
    public String getScreenName() {
        return "Thank you";
    }

	/**
	 * Without a network the error screen is shown, but tracking and the bookings request still go
	 * ahead.
	 */
	@Override
	protected void onStart() {
        super.onStart();

		if (!NetworkUtil.isNetworkAvailable(this)) {
			setErrorScreenVisible(true);
		}

        // The index must be in range for the room list; the null check below only covers a null
        // entry, which is reported as offerId "-1".
        RoomTypeInfoCrate roomType = offerCrate.roomTypeInfoCrates.get(roomTypeIndex);

        // Sends hotel id, a fixed -1, the room's offer id, the order id and the user id as text,
        // or null when the session holds -1, meaning no user.
        AnalyticsTracker.getInstance().trackOrderFull(this, "show.screen.thank.you", offerCrate.hotel.hotel_id, -1,
                roomType != null ? roomType.offerId: "-1", confirmCrate.order_id,
                UserSessionManager.getInstance().getUserId() != -1 ? String.valueOf(UserSessionManager.getInstance().getUserId()): null);

        // Optimizely
        if (!ObteRioModel.getInstance().getSettings(this).test_user_flag) {
            OptimizelyTracker.OptimizelyEventTracker.trackThankYouScreen();
        }

        // Reports hotel id as text, room count from the saved search filters, guest count, the USD
        // price charged and the booking number.
        SalesForceTracker.SalesForceAnalytics.trackOrder(String.valueOf(offerCrate.hotel.hotel_id), getSearchFilters()
                .roomCnt, SearchPreferences.getInstance().getGuestCount(), confirmCrate.final_price_charged_in_usd,
                confirmCrate.booking_number);

		// Tag properties related to this booking
        SalesForceTracker.addBookingAttributes(CalendarUtils.formatDayMonthYear(SearchPreferences.getInstance().getCheckInDate()),
                orderCrate.offer_id, offerCrate.country.name, String.valueOf(offerCrate.hotel.hotel_id), offerCrate.hotel.name);

		// Tag Purchase event w/ all related properties
		Localytics.tagPurchased(offerCrate.hotel.name, ""+offerCrate.hotel.hotel_id, null, (long) (confirmCrate.final_price_charged_in_usd*100.0), null);

		// Runs on every start, so returning to this screen fetches the bookings again.
		loadBookings();
	}

	/**
	 * Title changes are ignored; the title is fixed in onCreate.
	 */
	public void onTitleResChanged(int titleResId) {
		// No-Op
	}

	/**
	 * For offline payments the default back handling runs first and the orders screen is then
	 * opened; otherwise back waits for the rating dialog to close.
	 */
	@Override
	protected void onBackNavigation() {
		if (confirmCrate.is_offline_payment_flag) {
			super.onBackNavigation();
			showPaymentInstructions();
		} else {
			showConfirmDialog(new ConfirmCallback() {
				@Override
				public void onConfirmed() {
					HotelOrderThankyouActivity.super.onBackNavigation();
				}
			});
		}
	}

	/**
	 * Lets showConfirmDialog hand control back to whichever navigation step asked for the dialog.
	 */
	private interface ConfirmCallback {
		void onConfirmed();
	}

	/**
	 * Mirrors onBackNavigation so the hardware back button and the toolbar back arrow behave the
	 * same.
	 */
	@Override
	public void onBackPressed() {

		if (confirmCrate.is_offline_payment_flag) {
			super.onBackPressed();
			showPaymentInstructions();
		} else {
			showConfirmDialog(new ConfirmCallback() {
				@Override
				public void onConfirmed() {
                    HotelOrderThankyouActivity.super.onBackPressed();
				}
			});
		}
	}

	/**
	 * Pending requests tagged with the UserBookingsRequest class are cancelled first, so only the
	 * latest fetch can deliver a result; the tag set below is what lets the next call find this
	 * request.
	 */
	private void loadBookings() {
		ObteRioApplication.getRequestQueue().cancelAll(UserBookingsRequest.class);
		UserBookingsRequest userBookingsRequest = ObteRioModel.getInstance().getRequestFactory().createUserBookingsRequest(HotelOrderThankyouActivity.this, new Response.Listener<BookingListCrate>() {

			@Override
			public void onResponse(BookingListCrate bookingCrate) {
				AppLog.logMessage(getClass().getSimpleName(), "onResponse");
				// The first booking in the list is stored as the last booking; an empty list
				// changes nothing.
				if (bookingCrate.bookings.size() > 0) {
					BookingCrate crate = bookingCrate.bookings.get(0);
					ObteRioModel.getInstance().loadLastBooking(crate, HotelOrderThankyouActivity.this);

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged; the thank-you screen does not depend on this result.
				AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse");
			}

		}, new BaseJsonRequest.RequestOptions() {
		});

		userBookingsRequest.setTag(UserBookingsRequest.class);
		ObteRioApplication.getRequestQueue().add(userBookingsRequest);
	}

	/**
	 * Search filters saved in SearchPreferences; onStart reads the room count from them.
	 */
	private FiltersConfigurationCrate getSearchFilters() {
		return SearchPreferences.getInstance().getFilters();
	}
}
