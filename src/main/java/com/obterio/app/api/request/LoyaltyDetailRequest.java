/*
 * Sends a GET to a user's loyalty-program-detail path, optionally with a final price and its
 * currency, plus the device credentials, and parses the reply into a LoyaltyDetailCrate. The
 * constructor forwards a RequestOptions object to the base class. Price and currency are checked
 * separately, so either can be sent without the other. parseNetworkResponse decodes the body with
 * the header charset and hands it to LoyaltyDetailParser, and any exception goes to
 * buildErrorResponse.
 */
package com.obterio.app.api.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.LoyaltyDetailParser;
import com.obterio.app.model.crate.LoyaltyDetailCrate;

import java.util.Map;
import java.util.TreeMap;

/**
 * Fetches a user's details in one loyalty programme.
 */
public class LoyaltyDetailRequest extends BaseJsonRequest<LoyaltyDetailCrate> {
    public LoyaltyDetailRequest(int userId, String loyaltyProgramCode, double finalPrice, String finalPriceCurrency,
            String secretKey, String deviceCode, String hardwareCode, Response.Listener<LoyaltyDetailCrate> listener,
            Response.ErrorListener errorListener, RequestOptions options, long requestIndex) {
        // The program code is joined into the path as is. For example, userId 5 and "ab12" give
        // "users/5/loyalty-program-detail/ab12".
        super(Method.GET, "users/" + userId + "/loyalty-program-detail/" + loyaltyProgramCode, listener,
                errorListener, options, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        // Any value of -1 or below marks "no price"; 0 is sent as "0.0" and 120 as "120.0".
        if (finalPrice > -1) {
            queryParams.put("final_price", String.valueOf(finalPrice));
        }
        // TextUtils.isEmpty leaves out both null and "" currencies; this check does not depend on
        // whether a price was sent.
        if (!TextUtils.isEmpty(finalPriceCurrency)) {
            queryParams.put("final_price_currency", finalPriceCurrency);
        }
        queryParams.put("secret_key", secretKey);
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        setParams(queryParams);
    }

    @Override
    protected Response<LoyaltyDetailCrate> parseNetworkResponse(NetworkResponse response) {
        // The parser result is cast below, so a result of another type throws ClassCastException
        // and is caught.
        LoyaltyDetailParser parser = new LoyaltyDetailParser();
        try {
            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            LoyaltyDetailCrate crate = (LoyaltyDetailCrate) parser.parse(json);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ex) {
            // Every failure in the try block goes through the same buildErrorResponse path as the
            // other requests.
            return buildErrorResponse(ex);
        }
    }
}
