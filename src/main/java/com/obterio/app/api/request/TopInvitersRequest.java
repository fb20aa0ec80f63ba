/*
 * Sends a signed GET to user/top-invitee with start, currency and limit plus the device
 * identifiers, and parses the reply into TopInvitersCrates.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.TopInvitersParser;
import com.obterio.app.model.crate.TopInvitersCrates;

import java.util.Map;
import java.util.TreeMap;

public class TopInvitersRequest extends BaseJsonRequest<TopInvitersCrates> {
	public TopInvitersRequest(String start, String currency, int limit,
			String secretKey, String deviceCode, String hardwareCode,
			Listener<TopInvitersCrates> listener,
			ErrorListener errorListener, RequestOptions options, long timestamp) {
		super(Method.GET, "user/top-invitee", listener, errorListener, options, timestamp);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("start", start);
		params.put("currency", currency);
		// limit is sent in decimal, so 20 becomes "20"; start and currency go through as given,
		// with null becoming "null".
		params.put("limit", String.valueOf(limit));
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		params.put("secret_key", secretKey);
		setParams(params);
	}

	@Override
	protected Response<TopInvitersCrates> parseNetworkResponse(NetworkResponse response) {
		// Records the parse start in the base class; nothing in this method reads it.
		super.parseNetworkResponse(response);
		TopInvitersParser parser = new TopInvitersParser();

		Response<TopInvitersCrates> result = null;

		try {
			checkResponse(response);

			// Any exception here, whether a failed status check, a parse error or a cast to the
			// wrong crate type, becomes an error response.
			TopInvitersCrates responseCrates = (TopInvitersCrates)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;
	}
}
