/*
 * Confirms a user's phone by POSTing a one-time code to "users/<id>/verify-phone" with the device
 * credentials, and returns the server's answer as a Boolean. The constructor fills a sorted map
 * with the code and the three credential values. parseNetworkResponse lets the base class handle
 * the reply first, then checks it, decodes the body with the header charset and reads it with
 * BooleanParser instead of StatusParser. Any exception becomes an error response.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.BooleanParser;

import java.util.Map;
import java.util.TreeMap;

public class VerifyPhoneRequest extends BaseJsonRequest<Boolean> {
    public VerifyPhoneRequest(int userId, String otpCode, String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<Boolean> listener, Response.ErrorListener errorListener, long requestIndex) {
        super(Method.POST, "users/" + Integer.toString(userId) + "/verify-phone", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        // The code is kept as a string, so leading zeros survive: "0042" is sent as "0042".
        queryParams.put("otp_code", otpCode);
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // The base handling runs before the check, but no timing is reported from it here.
        super.parseNetworkResponse(response);

        // Use proper parser
        BooleanParser parser = new BooleanParser();
        try {
            // The parsed value is unboxed to a primitive below, so a null result throws inside
            // this try and is reported through buildErrorResponse.
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            boolean result = (Boolean) parser.parse(json);

            // Build a successful response
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
