/*
 * POSTs the user's checkout details for one loyalty program and turns the JSON reply into a
 * LoyaltyDetailCrate. The constructor builds the URL and form parameters and hands them to
 * BaseJsonRequest through super and setParams. Volley later calls parseNetworkResponse on its
 * network thread with the raw reply.
 */
package com.obterio.app.api.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.LoyaltyDetailParser;
import com.obterio.app.model.crate.LoyaltyDetailCrate;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request to retrieve details about a user selected loyalty program
 */
public class LoyaltyCodeRequest extends BaseJsonRequest<LoyaltyDetailCrate> {

	/**
	 * Builds a POST to users/{userId}/loyalty-program-detail/{loyaltyProgramCode}, with both
	 * values concatenated straight into the path.
	 */
	public LoyaltyCodeRequest(int userId, String loyaltyCardCode, String loyaltyProgramCode, double finalPrice, String finalPriceCurrency, String secretKey, String deviceId,
			String hardwareId, Response.Listener<LoyaltyDetailCrate> listener, Response.ErrorListener errorListener, RequestOptions options, long cacheTimeout) {
		// options and cacheTimeout go straight to BaseJsonRequest; this class does not read them
		// again.
		super(Method.POST, "users/" + userId + "/loyalty-program-detail/" + loyaltyProgramCode, listener, errorListener, options, cacheTimeout);

		// A TreeMap keeps the parameters ordered by key name.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("secret_key", secretKey);
		params.put("device_code", deviceId);
		params.put("hardware_code", hardwareId);
		// String.valueOf gives Java's double text, so 99.5 is sent as "99.5" and 100 as "100.0".
		params.put("final_price", String.valueOf(finalPrice));
		params.put("final_price_currency", finalPriceCurrency);

		// The card code is left out when it is null or empty; every other parameter is always
		// added.
		if (!TextUtils.isEmpty(loyaltyCardCode)) {
			params.put("loyalty_card_code", loyaltyCardCode);
		}

		setParams(params);
	}

	@Override
	protected Response<LoyaltyDetailCrate> parseNetworkResponse(NetworkResponse response) {

		LoyaltyDetailParser parser = new LoyaltyDetailParser();
		LoyaltyDetailCrate crate = null;
		Response<LoyaltyDetailCrate> responseWrapper = null;
		try {
			// When Content-Type names no charset, Volley's parseCharset falls back to ISO-8859-1.
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// If the parser returns another type, a ClassCastException is thrown here, and the
			// catch below turns it into an error response.
			crate = (LoyaltyDetailCrate) parser.parse(parsed);
			// A successful response carries a cache entry built from the reply's HTTP headers.
			responseWrapper = Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure, from decoding the bytes to parsing the JSON, is passed to
			// buildErrorResponse instead of escaping this method.
			responseWrapper = buildErrorResponse(e);
		}
		return responseWrapper;
	}

}
