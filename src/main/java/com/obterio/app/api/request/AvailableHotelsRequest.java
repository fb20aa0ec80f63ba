/*
 * Builds a GET request for "hotels/available" whose query mixes stay dates, room count, price and
 * star filters, facilities, sort order, location and device credentials, and turns the JSON reply
 * into a HotelsCrate. The constructor collects the parameters in a TreeMap, so keys are kept in
 * alphabetical order. Optional values are left out when they hold their "not set" marker: a null
 * string, a zero latitude or longitude, or a city id of -1. On a reply, parseNetworkResponse lets
 * the base class handle it first, reports request time and then parse time to AnalyticsHelper, and
 * turns any exception into an error response through buildErrorResponse.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.HotelsParser;
import com.obterio.app.model.crate.city.HotelsCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class AvailableHotelsRequest extends BaseJsonRequest<HotelsCrate> {
    public AvailableHotelsRequest(String checkinDate, String checkoutDate, int roomCount, String priceRange,
            String hotelStars, String preferredFacilities, String sortType, String secretKey, String deviceCode, String hardwareCode,
            String googlePlaceId, String polygon, double latitude, double longitude, int cityId, Response.Listener<HotelsCrate> listener,
            Response.ErrorListener errorListener, long requestIndex) {
        // Build request
        super(Method.GET, "hotels/available", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        if (checkinDate != null) {
            queryParams.put("checkin_date", checkinDate);
        }
        if (checkoutDate != null) {
            queryParams.put("checkout_date", checkoutDate);
        }
        // roomCount has no "absent" marker and is always sent; 2 becomes "2".
        queryParams.put("room_cnt", String.valueOf(roomCount));
        if (priceRange != null) {
            queryParams.put("price_range_per_night_per_room", priceRange);
        }
        if (hotelStars != null) {
            queryParams.put("hotel_stars", hotelStars);
        }
        if (preferredFacilities != null) {
            queryParams.put("preferred_facilities_code", preferredFacilities);
        }
        if (sortType != null) {
            queryParams.put("sort_type", sortType);
        }
        if (googlePlaceId != null) {
            queryParams.put("google_place_id", googlePlaceId);
        }
        if (polygon != null) {
            queryParams.put("polygon", polygon);
        }
        // Both coordinates must be non-zero for either to be sent, so latitude 13.75 with
        // longitude 0 sends neither, while 13.75 and 100.5 send "13.75" and "100.5".
        if (latitude != 0 && longitude != 0) {
            queryParams.put("latitude", String.valueOf(latitude));
            queryParams.put("longitude", String.valueOf(longitude));
        }
        // Only -1 means "no city"; any other value, including 0, is sent, so 12 becomes "12".
        if (cityId != -1) {
            queryParams.put("city_id", Integer.toString(cityId));
        }
        // The three credential values are put without null checks, so a null one still becomes an
        // entry with a null value.
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<HotelsCrate> parseNetworkResponse(NetworkResponse response) {
        // The base class handles the response before getParseDuration is read for the request-time
        // metric.
        super.parseNetworkResponse(response);
        AnalyticsHelper.trackApiRequestTime("cities/hotels", getParseDuration());

        // Parse json
        HotelsParser parser = new HotelsParser();
        try {
            // elapsedRealtime is monotonic, so the parse time is a plain difference: a start of
            // 1000 and an end of 1045 report 45 ms. The window also covers checkResponse and the
            // charset decode, and if any step throws, no parse time is reported even though
            // request time already was.
            long parseStartTimeMillis = SystemClock.elapsedRealtime();
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            HotelsCrate crate = (HotelsCrate) parser.parse(json);

            // Log time
            AnalyticsHelper.trackApiParsingTime("cities/hotels", SystemClock.elapsedRealtime() - parseStartTimeMillis);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
