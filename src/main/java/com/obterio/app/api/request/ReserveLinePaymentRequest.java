/*
 * Posts a charge amount and currency to inventory/reserve-payment-linepay, signed with the
 * caller's timestamp, and parses the reply into a ReserveLinePaymentCrate. Parsing also reports
 * two timings to analytics: the time from header signing to parse start, and the time spent
 * checking and parsing the body.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.AppConstants.Config.Limits;
import com.obterio.app.json.ReserveLinePaymentParser;
import com.obterio.app.model.crate.ReserveLinePaymentCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class ReserveLinePaymentRequest extends BaseJsonRequest<ReserveLinePaymentCrate> {
    public ReserveLinePaymentRequest(double amountToCharge, String currencyToCharge, String secretKey, String deviceCode,
                                     String hardwareCode, Listener<ReserveLinePaymentCrate> listener,
                                     ErrorListener errorListener, RequestOptions options, long timestamp) {
        // These arguments match the constructor taking options, a width and a timestamp, so
        // useBodyHmac stays false and the timestamp signature is used.
        super(Method.POST, "inventory/reserve-payment-linepay", listener, errorListener, options, Limits.thumbnailWidth, timestamp);

        Map<String, String> params = new TreeMap<String, String>();
        // String.valueOf on a double always shows a decimal part: 100 gives "100.0" and 12.5 gives
        // "12.5". Very large values switch to exponent form, such as "1.0E7".
        params.put("amount_to_charge", String.valueOf(amountToCharge));
        params.put("currency_to_charge", currencyToCharge);
        params.put("device_code", deviceCode);
        params.put("hardware_code", hardwareCode);
        params.put("secret_key", secretKey);
        setParams(params);
    }

    @Override
    protected Response<ReserveLinePaymentCrate> parseNetworkResponse(NetworkResponse response) {
        // Must run first, because it stamps the parse start that getParseDuration reads on the
        // next line.
        super.parseNetworkResponse(response);

        AnalyticsHelper.trackApiRequestTime("offers.reserve_payment_linepay", getParseDuration());
        ReserveLinePaymentParser parser = new ReserveLinePaymentParser();
        Response<ReserveLinePaymentCrate> result = null;
        try {
            // Taken before checkResponse, so the reported parsing time covers the status check as
            // well as decoding and parsing.
            long parsingTime = SystemClock.elapsedRealtime();
            checkResponse(response);

            ReserveLinePaymentCrate responseCrates = (ReserveLinePaymentCrate) parser.parse(
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

            AnalyticsHelper.trackApiParsingTime("offers.reserve_payment_linepay",
                    SystemClock.elapsedRealtime() - parsingTime);

            result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
        } catch (final Exception e) {
            result = buildErrorResponse(e);
        }
        return result;
    }
}
