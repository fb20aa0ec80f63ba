/*
 * Sends card fields, a bank name and device identifiers in a signed POST to
 * users/{userId}/payment, and parses the reply into a PaymentMethodsCrate. Because the method is
 * POST, the params travel in the body and the URL is the bare versioned path.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.PaymentMethodsParser;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;

import java.util.Map;
import java.util.TreeMap;

public class PaymentMethodAddRequest extends BaseJsonRequest<PaymentMethodsCrate> {

	public PaymentMethodAddRequest(int userId, String ccFullName,
			String ccNumberHash, String ccExpirationDateHash,
			String ccCvvHash, 
			String bankName,
			String secretKey,
			String deviceCode, String hardwareCode,
			Listener<PaymentMethodsCrate> listener, ErrorListener errorListener, long timestamp) {

		// Integer.toString keeps the sign, so userId 42 gives users/42/payment and -1 gives
		// users/-1/payment.
		super(Method.POST, "users/" + Integer.toString(userId) + "/payment", listener, errorListener, timestamp);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("cc_full_name", ccFullName);
		params.put("cc_number_hash", ccNumberHash);
		params.put("cc_expiration_date_hash", ccExpirationDateHash);
		params.put("cc_cvv_hash", ccCvvHash);
		
		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);
		params.put("secret_key", secretKey);
		params.put("bank_name", bankName);
		// setParams stores any null argument, such as a missing bankName, as the text "null".
		setParams(params);

	}

	@Override
	protected Response<PaymentMethodsCrate> parseNetworkResponse(NetworkResponse response) {
		PaymentMethodsParser parser = new PaymentMethodsParser();

		Response<PaymentMethodsCrate> result = null;

		try {
			checkResponse(response);

			// The body is decoded with the charset from Content-Type, which HttpHeaderParser
			// defaults to ISO-8859-1 when none is given; parse and cast failures land in the catch
			// below.
			PaymentMethodsCrate responseCrates = (PaymentMethodsCrate)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;
	}

}
