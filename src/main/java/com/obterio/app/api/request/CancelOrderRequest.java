/*
 * Sends a POST to "orders/<id>/cancel" with the device credentials and reads the reply as a
 * BookingListCrate. The constructor puts the id into the path, puts the three credentials into a
 * sorted map and forwards a RequestOptions object to the base class. parseNetworkResponse runs the
 * base handling, checks the response, decodes the body with the charset named in the headers and
 * parses it with BookingListParser, turning any exception into an error response.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.BookingListParser;
import com.obterio.app.model.crate.bookingList.BookingListCrate;

import java.util.Map;
import java.util.TreeMap;

public class CancelOrderRequest extends BaseJsonRequest<BookingListCrate> {
    public CancelOrderRequest(int orderId, String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<BookingListCrate> listener, Response.ErrorListener errorListener, RequestOptions options, long requestIndex) {
        // The id is joined into the path as decimal text, so orderId 42 gives "orders/42/cancel".
        super(Method.POST, "orders/" + orderId + "/cancel", listener, errorListener, options, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<BookingListCrate> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        // Parse json
        BookingListParser parser = new BookingListParser();
        try {
            // Anything thrown here or by the decode, parse or cast below lands in the catch, so a
            // failure reaches buildErrorResponse instead of escaping this method.
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            BookingListCrate crate = (BookingListCrate) parser.parse(json);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
