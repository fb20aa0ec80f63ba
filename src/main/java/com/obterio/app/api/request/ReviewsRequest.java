/*
 * Sends a signed GET to hotels/{hotelId}/reviews with the device identifiers and parses the reply
 * into a ReviewsCrate.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.ReviewsParser;
import com.obterio.app.model.crate.review.ReviewsCrate;

import java.util.Map;
import java.util.TreeMap;

public class ReviewsRequest extends BaseJsonRequest<ReviewsCrate> {
	public ReviewsRequest(int hotelId, String secretKey, String deviceCode, String hardwareCode,
			Listener<ReviewsCrate> listener,
			ErrorListener errorListener, RequestOptions options, long timestamp) {
		super(Method.GET, "hotels/" + String.valueOf(hotelId) + "/reviews", listener, errorListener, options, timestamp);

		// The three identifiers go into the query string in key order (device_code, hardware_code,
		// secret_key), and the same map is signed in the headers.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("secret_key", secretKey);
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		setParams(params);
	}

	@Override
	protected Response<ReviewsCrate> parseNetworkResponse(NetworkResponse response) {
		ReviewsParser parser = new ReviewsParser();

		Response<ReviewsCrate> result = null;

		try {
			// A failed status check throws into the catch, which turns it into an error response
			// through ApiUtils.toVolleyError, so no parsing is tried.
			checkResponse(response);

			ReviewsCrate responseCrates = (ReviewsCrate)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;
	}
}
