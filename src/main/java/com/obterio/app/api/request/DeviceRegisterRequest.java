/*
 * Registers a device with a POST to "devices/<deviceCode>" and reports the server's status as a
 * Boolean. deviceCode is used twice, in the path and as the "device_code" parameter, next to the
 * hardware code. The secret key and the two extra identifiers are optional and are put only when
 * TextUtils.isEmpty is false, so both null and "" leave them out. The reply is checked, decoded
 * and read by StatusParser, and any exception becomes an error response.
 */
package com.obterio.app.api.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.StatusParser;

import java.util.Map;
import java.util.TreeMap;

public class DeviceRegisterRequest extends BaseJsonRequest<Boolean> {
    public DeviceRegisterRequest(String zendeskDeviceId, String gaid, String deviceCode, String hardwareCode, String secretKey,
            long requestIndex, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "devices/" + deviceCode, listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        // Here the secret key is optional: a null or "" key sends no "secret_key" entry at all.
        if (!TextUtils.isEmpty(secretKey)) {
            queryParams.put("secret_key", secretKey);
        }
        if (!TextUtils.isEmpty(zendeskDeviceId)) {
            queryParams.put("zendesk_device_id", zendeskDeviceId);
        }
        if (!TextUtils.isEmpty(gaid)) {
            queryParams.put("gaid", gaid);
        }
        setParams(queryParams);
    }

    /**
     * This override parses directly without calling the base parseNetworkResponse and reports no
     * timings.
     */
    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        StatusParser parser = new StatusParser();
        // The parser result is cast and unboxed to a primitive, so a null result throws
        // NullPointerException here, which the catch turns into an error response.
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
