/*
 * Fetches the order details for one hotel offer with a GET and parses them into an
 * OfferOrderCrate. The constructor puts the room count and thumbnail size unconditionally, adds
 * payment method, voucher, loyalty code and dates only when present, appends device values, and
 * passes the key-sorted map to setParams. parseNetworkResponse records request and parsing times,
 * decodes the body with the header charset, parses it with OfferOrderParser and wraps it with
 * cache headers. Exceptions become an error response.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.AppConstants;
import com.obterio.app.json.OfferOrderParser;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class OfferOrderRequest extends BaseJsonRequest<OfferOrderCrate> {
	public OfferOrderRequest(String offerId, int hotelId, int roomCount, double price, double discountedPrice, String voucher, String paymentMethod, String checkInDateTime,
			String checkOutDateTime, int thumbWidth, int thumbHeight, String secretKey, String deviceId, String hardwareId, String loyaltyProgramCode,
			Response.Listener<OfferOrderCrate> listener, Response.ErrorListener errorListener, RequestOptions options, long cacheTimeout) {
		// Uses the same path as the order confirm request, but with GET instead of POST, so it
		// reads order data rather than placing an order.
		super(Method.GET, "inventory/hotels/" + Integer.toString(hotelId) + "/order/" + offerId, listener, errorListener, options, AppConstants.Config.Limits.thumbnailWidth,
				cacheTimeout);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("room_cnt", String.valueOf(roomCount));
		params.put("thumb_width", String.valueOf(thumbWidth));
		params.put("thumb_height", String.valueOf(thumbHeight));

		// Only null omits payment_method, while the voucher and loyalty code below are also
		// omitted when empty.
		if (paymentMethod != null) {
			params.put("payment_method", paymentMethod);
		}

		if (!TextUtils.isEmpty(voucher)) {
			params.put("voucher_to_use", voucher);
		}
		
		if (!TextUtils.isEmpty(loyaltyProgramCode)) {
			params.put("loyalty_program_code_to_use", loyaltyProgramCode);
		}

		// The date strings are sent exactly as given; no format is checked here.
		if (checkInDateTime != null) {
			params.put("checkin_date", checkInDateTime);
		}
		if (checkOutDateTime != null) {
			params.put("checkout_date", checkOutDateTime);
		}
		if (price > 0 || price != -1) {
			params.put("price", String.valueOf(price));
		}
		if (discountedPrice > 0 || discountedPrice != -1) {
			params.put("discounted_price", String.valueOf(discountedPrice));
		}
		params.put("device_code", deviceId);
		params.put("hardware_code", hardwareId);
		params.put("secret_key", secretKey);
		setParams(params);
	}

	@Override
	protected Response<OfferOrderCrate> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		AnalyticsHelper.trackApiRequestTime("offers.order", getParseDuration());
		OfferOrderParser parser = new OfferOrderParser();

		OfferOrderCrate crate = null;
		Response<OfferOrderCrate> responseWrapper = null;
		try {
			final long startParseMs = SystemClock.elapsedRealtime();
			// checkResponse runs inside the try block, so any exception it throws becomes an error
			// response instead of reaching Volley.
			checkResponse(response); 
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// If the parser returns some other type, the cast throws, and the catch turns that
			// into an error response.
			crate = (OfferOrderCrate) parser.parse(parsed);
			AnalyticsHelper.trackApiParsingTime("offers.order", SystemClock.elapsedRealtime() - startParseMs);
			
			responseWrapper = Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			responseWrapper = buildErrorResponse(e);
		}
		return responseWrapper;
	}
}
