/*
 * Fetches users/{userId} with a signed GET, saying whether inactive vouchers should be included,
 * and parses the reply into a UserCrate. All params travel in the query string that
 * BaseJsonRequest builds.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.AppConstants.Config.Limits;
import com.obterio.app.json.UserParser;
import com.obterio.app.model.crate.user.UserCrate;

import java.util.Map;
import java.util.TreeMap;

public class UserVouchersRequest extends BaseJsonRequest<UserCrate> {
	public UserVouchersRequest(int userId,
			boolean includeInactiveVoucher, String secretKey,
			String deviceCode, String hardwareCode,
			Listener<UserCrate> listener, ErrorListener errorListener,
			RequestOptions options,  long timestamp) {
		// The last two arguments match the constructor taking a width and a timestamp, so the
		// caller's timestamp is used for signing.
		super(Method.GET, "users/" + Integer.toString(userId), listener, errorListener, options, Limits.photoWidth, timestamp);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		params.put("secret_key", secretKey);
		// The flag is sent as "1" or "0"; true gives include_inactive_voucher=1 in the query
		// string.
		params.put("include_inactive_voucher",
				Integer.toString(includeInactiveVoucher ? 1 : 0));
		setParams(params);
	}

	@Override
	protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
		// Records the parse start; nothing here reads getParseDuration.
		super.parseNetworkResponse(response);
		UserParser parser = new UserParser();

		Response<UserCrate> result = null;

		try {
			checkResponse(response);

			UserCrate responseCrates = (UserCrate)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;

	}

}
