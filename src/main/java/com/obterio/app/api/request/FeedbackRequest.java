/*
 * Sends a guest telephone number for one order with a POST to orders/{orderId}/guest-telephone.
 * The listener only learns success or an error: it gets true when the response passes
 * checkResponse, and buildErrorResponse handles anything that throws.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;
import java.util.TreeMap;

public class FeedbackRequest extends BaseJsonRequest<Boolean> {

    public FeedbackRequest(int orderId, String guestTelephone, String secretKey, String deviceCode, String hardwareCode, Response.Listener<Boolean> successListener, Response.ErrorListener errorListener, long apiTimeOut) {
        // orderId goes into the path, so 15 gives orders/15/guest-telephone, while the number
        // itself travels as a parameter.
        super(Request.Method.POST, "orders/" + Integer.toString(orderId) + "/guest-telephone", successListener, errorListener, apiTimeOut);

        Map<String, String> map = new TreeMap<>();
        map.put("guest_telephone", guestTelephone);
        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);
        map.put("secret_key", secretKey);

        setParams(map);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded but not used; success is reported once the response passes the check.
        Response<Boolean> parsedResponse;

        try {
            checkResponse(response);
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // The value here is always true. A response rejected by checkResponse throws before
            // this line, so the listener sees either true or the error path, never false.
            parsedResponse = Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            parsedResponse = buildErrorResponse(e);
        }

        return parsedResponse;
    }
}
