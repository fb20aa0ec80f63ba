/*
 * Posts user fields to users/{userId}, sending only those the caller supplies, and parses the
 * reply into a UserCrate. Absent strings are passed as null and absent numbers as out-of-range
 * values, so the body carries only the fields present plus the identifiers.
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

public class UserUpdateRequest extends BaseJsonRequest<UserCrate> {
	public UserUpdateRequest(int userId, String fullName, String email,
			String telephone, String selectedPaymentMethod,
			int selectedCardId, int isTaxesInculded, int isAllowReadCredits, String secretKey,
			String deviceCode, String hardwareCode,
			Listener<UserCrate> listener, ErrorListener errorListener, long timestamp) {
		super(Method.POST, "users/" + Integer.toString(userId), listener, errorListener, timestamp);
		Map<String, String> params = new TreeMap<String, String>();

		// Null strings are skipped here rather than sent, unlike setParams, which would turn them
		// into the text "null".
		if (null != fullName) {
			params.put("full_name", fullName);
		}
		if (null != email) {
			params.put("email", email);
		}
		if (null != telephone) {
			params.put("telephone", telephone);
		}
		if(null != selectedPaymentMethod){
			params.put("selected_payment_method", selectedPaymentMethod);
		}
		// Only a positive card id is sent; 0 or a negative value leaves selected_card_id out.
		if(selectedCardId > 0){
			params.put("selected_card_id", String.valueOf(selectedCardId));
		}
		// Flags are sent for 0 and above, so -1 omits the key, while 0 or 1 is sent as "0" or "1".
		if (isTaxesInculded >= 0) {
			params.put("taxes_included_flag", String.valueOf(isTaxesInculded));
		}
		if (isAllowReadCredits >= 0) {
			params.put("credits_included_flag", String.valueOf(isAllowReadCredits));
		}
		
		// The identifiers are always sent, with a null one sent as "null".
		params.put("secret_key", secretKey);
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		
		setParams(params);
	}

	@Override
	protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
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
