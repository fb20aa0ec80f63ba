/*
 * Logs the device's session out with a GET to "logout", sending the device credentials, and
 * reports the server's status as a Boolean. The constructor puts the three values into a sorted
 * map. parseNetworkResponse checks the reply, decodes it with the header charset and reads it with
 * StatusParser, and any exception, including unboxing a null result, becomes an error response.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.StatusParser;

import java.util.Map;
import java.util.TreeMap;

public class LogoutRequest extends BaseJsonRequest<Boolean> {
    public LogoutRequest(String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<Boolean> listener, Response.ErrorListener errorListener, long requestIndex) {
        // This uses GET, like InvitationsRequest, while the other account actions here use POST.
        super(Method.GET, "logout", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        StatusParser parser = new StatusParser();
        // The parser result is unboxed to a primitive below, so a null status throws inside this
        // try and goes to buildErrorResponse.
        try {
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
