/*
 * Sends a telephone number in a signed POST to users/{userId}/telephone and parses the reply into
 * a UserCrate. The request always sets is_otp_requested to "true".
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

public class UserTelephoneRequest extends BaseJsonRequest<UserCrate> {
	public UserTelephoneRequest(int userId, String telephone, String secretKey,
			String deviceCode, String hardwareCode,
			Listener<UserCrate> listener, ErrorListener errorListener, long timestamp) {
		// userId is written in decimal, so 7 gives users/7/telephone.
		super(Method.POST, "users/" + Integer.toString(userId) + "/telephone", listener, errorListener, timestamp);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("is_otp_requested", "true");
		params.put("telephone", telephone);
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		params.put("secret_key", secretKey);
		setParams(params);
	}

	@Override
	protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
		// Records the parse start in BaseJsonRequest; the value is not used in this method.
		super.parseNetworkResponse(response);
		UserParser parser = new UserParser();

		Response<UserCrate> result = null;

		try {
			checkResponse(response);

			// A reply that parses to something other than a UserCrate fails the cast, and the
			// catch turns it into an error response.
			UserCrate responseCrates = (UserCrate)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;
	}
}
