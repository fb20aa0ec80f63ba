/*
 * Loads a user's orders with a GET to "users/<id>/orders", sending the device credentials, and
 * parses the reply into a BookingListCrate. The constructor also forwards a RequestOptions object
 * and Limits.timeoutMillis to the base class. parseNetworkResponse checks the reply, decodes it
 * with the header charset, parses it with BookingListParser and wraps the result with Volley's
 * cache entry. Any exception goes to buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.AppConstants.Config.Limits;
import com.obterio.app.json.BookingListParser;
import com.obterio.app.model.crate.bookingList.BookingListCrate;

import java.util.Map;
import java.util.TreeMap;

public class UserBookingsRequest extends BaseJsonRequest<BookingListCrate> {
    public UserBookingsRequest(int userId, String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<BookingListCrate> listener, Response.ErrorListener errorListener, RequestOptions options, long requestIndex) {
        // This is the only request here that passes a timeout to the base constructor; userId 9
        // gives "users/9/orders".
        super(Method.GET, "users/" + String.valueOf(userId) + "/orders", listener, errorListener, options, Limits.timeoutMillis, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<BookingListCrate> parseNetworkResponse(NetworkResponse response) {
        // Unlike CancelOrderRequest, which also returns a BookingListCrate, this override does not
        // call the base parseNetworkResponse.
        BookingListParser parser = new BookingListParser();
        try {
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
