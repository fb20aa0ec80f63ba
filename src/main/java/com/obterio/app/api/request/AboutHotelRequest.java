/*
 * Fetches the detail record for one hotel with a GET to hotel/{id}/detail, sending the secret,
 * device and hardware codes as parameters. The response body is turned into an AboutHotelCrate by
 * AboutHotelParser, and any failure along the way goes through buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.AboutHotelParser;
import com.obterio.app.AppConstants.Config.Limits;
import com.obterio.app.model.crate.offer.AboutHotelCrate;

import java.util.Map;
import java.util.TreeMap;

public class AboutHotelRequest extends BaseJsonRequest<AboutHotelCrate> {

    public AboutHotelRequest(int hotelId, String secretKey, String deviceCode, String hardwareCode, Response.Listener<AboutHotelCrate> successListener, Response.ErrorListener errorListener, RequestOptions options, long apiTimeOut) {
        // The hotel id becomes part of the path, so id 42 gives hotel/42/detail; the other values
        // are sent as parameters.
        super(Request.Method.GET, "hotel/" + String.valueOf(hotelId) + "/detail", successListener, errorListener, options, Limits.thumbnailBytes, false, apiTimeOut);

        Map<String, String> map = new TreeMap<>();
        map.put("secret_key", secretKey);
        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);

        setParams(map);
    }

    @Override
    protected Response<AboutHotelCrate> parseNetworkResponse(NetworkResponse response) {

        AboutHotelParser parser = new AboutHotelParser();
        Response<AboutHotelCrate> parsedResponse;

        try {
            // This runs before decoding, so a response it rejects throws and lands in the catch
            // without being parsed.
            checkResponse(response);

            // Volley takes the charset from the Content-Type header and uses its own default when
            // the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parsedResponse = Response.success((AboutHotelCrate) parser.parse(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            parsedResponse = buildErrorResponse(e);
        }


        return parsedResponse;
    }
}
