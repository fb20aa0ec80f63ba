/*
 * Posts a rating and an optional comment for one order to orders/{orderId}/feedback. The reply is
 * read by StatusParser as a Boolean and handed to the success listener. Exceptions raised while
 * checking or parsing become an error response through buildErrorResponse.
 */
package com.obterio.app.api.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.StatusParser;

import java.util.Map;
import java.util.TreeMap;

public class OfferRatingRequest extends BaseJsonRequest<Boolean> {

    public OfferRatingRequest(int orderId, int rating, String comment, String secretKey, String deviceCode, String hardwareCode, Response.Listener<Boolean> successListener, Response.ErrorListener errorListener, long apiTimeOut) {
        super(Request.Method.POST, "orders/" + Integer.toString(orderId) + "/feedback", successListener, errorListener, apiTimeOut);

        Map<String, String> map = new TreeMap<>();
        // The numeric rating is sent under the key state as a decimal string, so 4 becomes "4".
        map.put("state", String.valueOf(rating));

        // A null or empty comment leaves out the key instead of sending an empty value.
        if(!TextUtils.isEmpty(comment)) {
            map.put("comment", comment);
        }

        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);
        map.put("secret_key", secretKey);

        setParams(map);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        StatusParser parser = new StatusParser();
        Response<Boolean> parsedResponse;

        try {
            checkResponse(response);
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Unboxing a null would throw a NullPointerException, and a non-Boolean result would
            // throw a ClassCastException; either is caught below and becomes an error response.
            boolean success = (Boolean) parser.parse(json);
            parsedResponse = Response.success(success, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            parsedResponse = buildErrorResponse(e);
        }

        return parsedResponse;
    }
}
