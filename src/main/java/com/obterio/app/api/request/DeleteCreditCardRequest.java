/*
 * Removes one saved card for a user with a POST to users/{userId}/payment/remove. The response is
 * parsed by PaymentMethodsParser into a PaymentMethodsCrate for the success listener. Any
 * exception raised while checking, decoding or parsing is turned into an error response by
 * buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.PaymentMethodsParser;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;

import java.util.Map;
import java.util.TreeMap;

public class DeleteCreditCardRequest extends BaseJsonRequest<PaymentMethodsCrate> {

    public DeleteCreditCardRequest(int userId, int cardId, String secretKey, String deviceCode, String hardwareCode,
                                   Response.Listener<PaymentMethodsCrate> successListener,
                                   Response.ErrorListener errorListener, long apiTimeOut) {
        // This uses the shorter super constructor, which takes no request options or byte limit.
        // The userId goes into the path, so 7 gives users/7/payment/remove.
        super(Request.Method.POST, "users/" + Integer.toString(userId) + "/payment/remove", successListener, errorListener, apiTimeOut);

        Map<String, String> map = new TreeMap<>();
        // The card to remove is sent as a parameter, not in the path, and its int value is written
        // as a decimal string.
        map.put("card_id", String.valueOf(cardId));
        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);
        map.put("secret_key", secretKey);

        setParams(map);
    }

    @Override
    protected Response<PaymentMethodsCrate> parseNetworkResponse(NetworkResponse response) {

        PaymentMethodsParser parser = new PaymentMethodsParser();
        Response<PaymentMethodsCrate> parsedResponse;

        try {
            // A response rejected here throws before any decoding and ends up in the catch.
            checkResponse(response);

            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parsedResponse = Response.success((PaymentMethodsCrate) parser.parse(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            parsedResponse = buildErrorResponse(e);
        }


        return parsedResponse;
    }


}
