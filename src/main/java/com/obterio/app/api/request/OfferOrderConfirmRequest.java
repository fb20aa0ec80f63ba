/*
 * Places a hotel order with a POST and parses the server's confirmation into an
 * OfferOrderConfirmCrate. The constructor sets a long single-attempt retry policy, then fills a
 * key-sorted map with the room count, the payment and guest details, device values and whichever
 * optional values are present, and passes it to setParams. parseNetworkResponse records request
 * and parsing times, checks and decodes the body, parses it with OfferOrderConfirmParser and wraps
 * the result with cache headers. Any failure along the way becomes an error response from
 * buildErrorResponse.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.AppConstants;
import com.obterio.app.json.OfferOrderConfirmParser;
import com.obterio.app.model.crate.offerOrderConfirm.OfferOrderConfirmCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class OfferOrderConfirmRequest extends BaseJsonRequest<OfferOrderConfirmCrate> {

	/**
	 * Places the order with a POST to inventory/hotels/{hotelId}/order/{offerId}. Optional values
	 * are left out of the body when missing.
	 */
	public OfferOrderConfirmRequest(String offerId, int hotelId, double price, double discountedPrice, int roomCount, String voucher, String paymentMethod, int cardId,
			String paypalResponse, String linepayAuthId, String internalBookingNumber, String guestName, String guestEmail, String guestTelephone, String userTimezone,
			String secretKey, String deviceId, String hardwareId, String loyaltyProgramCode, Response.Listener<OfferOrderConfirmCrate> listener,
			Response.ErrorListener errorListener, RequestOptions options, long cacheTimeout) {
		super(Method.POST, "inventory/hotels/" + Integer.toString(hotelId) + "/order/" + offerId, listener, errorListener, options, AppConstants.Config.Limits.thumbnailHeight,
				cacheTimeout);

		// Allows up to 120000 ms (two minutes) for the reply, with zero retries and no backoff, so
		// an order that times out is not sent a second time.
		setRetryPolicy(new DefaultRetryPolicy(120000, 0, 0f));

		Map<String, String> params = new TreeMap<String, String>();
		params.put("room_cnt", String.valueOf(roomCount));
		// Empty and null vouchers are both left out; this check matches TextUtils.isEmpty.
		if (voucher != null && voucher.length() > 0) {
			params.put("voucher_to_use", voucher);
		}
		// A card id of zero or below means no stored card and leaves card_id out.
		if (cardId > 0) {
			params.put("card_id", String.valueOf(cardId));
		}
		// TextUtils.isEmpty treats null and "" alike, so either one omits the key.
		if (!TextUtils.isEmpty(paypalResponse)) {
			params.put("paypal_response", paypalResponse);
		}
		if (!TextUtils.isEmpty(linepayAuthId)) {
			params.put("linepay_auth_id", linepayAuthId);
		}
		if (!TextUtils.isEmpty(internalBookingNumber)) {
			params.put("internal_booking_number", internalBookingNumber);
		}
		if (!TextUtils.isEmpty(loyaltyProgramCode)) {
			params.put("loyalty_program_code_to_use", loyaltyProgramCode);
		}
		if (price > 0 || price != -1) {
			params.put("price", String.valueOf(price));
		}
		if (discountedPrice > 0 || discountedPrice != -1) {
			params.put("discounted_price", String.valueOf(discountedPrice));
		}
		// Unlike the checks above, only null omits the timezone; an empty string is still sent.
		if (userTimezone != null) {
			params.put("user_timezone", userTimezone);
		}

		// Payment, guest and device keys are always put, even when their values are null.
		params.put("payment_method", paymentMethod);
		params.put("guest_name", guestName);
		params.put("guest_email", guestEmail);
		params.put("guest_telephone", guestTelephone);
		params.put("device_code", deviceId);
		params.put("hardware_code", hardwareId);
		params.put("secret_key", secretKey);

		setParams(params);
	}

	@Override
	protected Response<OfferOrderConfirmCrate> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		AnalyticsHelper.trackApiRequestTime("offers.order.confirm", getParseDuration());
		OfferOrderConfirmParser parser = new OfferOrderConfirmParser();

		OfferOrderConfirmCrate crate = null;
		Response<OfferOrderConfirmCrate> responseWrapper = null;
		try {
			final long startParseMs = SystemClock.elapsedRealtime();
			checkResponse(response);
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cast assumes the parser returns an OfferOrderConfirmCrate; a different type
			// throws ClassCastException, which the catch turns into an error response.
			crate = (OfferOrderConfirmCrate) parser.parse(parsed);
			AnalyticsHelper.trackApiParsingTime("offers.order.confirm", SystemClock.elapsedRealtime() - startParseMs);
			
			// There is no null check here, so whatever parse returns, including null, is delivered
			// to the listener as a success.
			responseWrapper = Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			responseWrapper = buildErrorResponse(e);
		}

		return responseWrapper;
	}

}
