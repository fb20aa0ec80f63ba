/*
 * Sends a currency code with the device identifiers in a signed POST to users/{userId}/settings,
 * and parses the reply into a UserCrate with UserParser.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.UserParser;
import com.obterio.app.model.crate.user.UserCrate;

import java.util.Map;
import java.util.TreeMap;

public class UserSettingsRequest extends BaseJsonRequest<UserCrate> {
	public UserSettingsRequest(int userId, String currencyCode,
			String secretKey, String deviceCode, String hardwareCode,
			Listener<UserCrate> listener, ErrorListener errorListener, long timestamp) {
		super(Method.POST, "users/" + Integer.toString(userId) + "/settings", listener, errorListener, timestamp);
		Map<String, String> params = new TreeMap<String, String>();
		// A null currencyCode is not skipped; setParams turns it into the text "null", which is
		// then signed and sent.
		params.put("currency_code", currencyCode);
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		params.put("secret_key", secretKey);
		setParams(params);
	}

	@Override
	protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
		UserParser parser = new UserParser();

		Response<UserCrate> result = null;

		try {
			checkResponse(response);

			// The charset comes from Content-Type, and HttpHeaderParser falls back to ISO-8859-1
			// when none is set; errors become an error response below.
			UserCrate responseCrates = (UserCrate)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;
	}
}
