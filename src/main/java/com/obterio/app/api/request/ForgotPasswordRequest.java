/*
 * Asks the server to start a password reset for an email by POSTing to "users/forgot-password"
 * with the device credentials, and reports the server's status as a Boolean. The constructor fills
 * a sorted map with the email and the three credential values. parseNetworkResponse decodes the
 * body with the charset from the response headers, reads it with StatusParser and wraps the result
 * in a success response carrying Volley's cache entry. Any exception becomes an error response.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.StatusParser;

import java.util.Map;
import java.util.TreeMap;

public class ForgotPasswordRequest extends BaseJsonRequest<Boolean> {
    public ForgotPasswordRequest(String email, String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<Boolean> listener, Response.ErrorListener errorListener, long requestIndex) {
        super(Method.POST, "users/forgot-password", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("email", email);
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        StatusParser parser = new StatusParser();
        // The Boolean from the parser is unboxed to a primitive, so a null result throws inside
        // this try and is reported through buildErrorResponse rather than as a success.
        try {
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
