/*
 * Sends the same POST as an order confirmation but adds validate=true, and reduces the reply to a
 * Boolean status. The constructor adds the optional voucher, card, PayPal, price and timezone
 * values only when present, always puts the payment, guest and device keys, and passes the
 * key-sorted map to setParams. parseNetworkResponse records timings, decodes the body, reads the
 * status with StatusParser and wraps it with cache headers.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.StatusParser;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class OfferOrderValidateRequest extends BaseJsonRequest<Boolean> {
	
	public OfferOrderValidateRequest(String offerId, int hotelId, double price, double discountedPrice, int roomCount, String voucher, String paymentMethod, int cardId,
			String paypalResponse, String guestName, String guestEmail, String guestTelephone, String userTimezone, String secretKey, String deviceId, String hardwareId,
			Response.Listener<Boolean> listener, Response.ErrorListener errorListener, long cacheTimeout) {
		super(Method.POST, "inventory/hotels/" + Integer.toString(hotelId) + "/order/" + offerId, listener, errorListener, cacheTimeout);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("room_cnt", String.valueOf(roomCount));
		// Null and empty strings are both skipped for the voucher and PayPal response; a card id
		// must be above zero to be sent.
		if (voucher != null && voucher.length() > 0) {
			params.put("voucher_to_use", voucher);
		}
		if (cardId > 0) {
			params.put("card_id", String.valueOf(cardId));
		}
		if (paypalResponse != null && paypalResponse.length() > 0) {
			params.put("paypal_response", paypalResponse);
		}
		if (price > 0 || price != -1) {
			params.put("price", String.valueOf(price));
		}
		if (discountedPrice > 0 || discountedPrice != -1) {
			params.put("discounted_price", String.valueOf(discountedPrice));
		}
		// An empty timezone string is still sent; only null omits it.
		if (userTimezone != null) {
			params.put("user_timezone", userTimezone);
		}
		
		// mandatory
		params.put("payment_method", paymentMethod);
		params.put("guest_name", guestName);
		params.put("guest_email", guestEmail);
		params.put("guest_telephone", guestTelephone);
		
		// flags
		params.put("validate", "true");
		
		params.put("device_code", deviceId);
		params.put("hardware_code", hardwareId);
		params.put("secret_key", secretKey);
		setParams(params);
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		AnalyticsHelper.trackApiRequestTime("offers.order.validate", getParseDuration());
		StatusParser parser = new StatusParser();

		boolean status;
		Response<Boolean> responseWrapper = null;
		try {
			final long startParseMs = SystemClock.elapsedRealtime();
			checkResponse(response);
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cast result is unboxed into a primitive boolean, so a null from the parser
			// throws NullPointerException; the catch turns that, like a ClassCastException, into
			// an error response.
			status = (Boolean) parser.parse(parsed);
			AnalyticsHelper.trackApiParsingTime("offers.order.validate", SystemClock.elapsedRealtime() - startParseMs);
			responseWrapper = Response.success(status, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Every failure path ends in buildErrorResponse, so callers see either a Boolean
			// success or an error, never an exception.
			responseWrapper = buildErrorResponse(e);
		}

		return responseWrapper;
	}

}
