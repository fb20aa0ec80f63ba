/*
 * Builds the offers search as a GET to inventory. Its query parameters come from a long list of
 * constructor arguments, and sentinel values (-1, 0.0, null or empty) leave a parameter out. The
 * response is checked and parsed by OffersParser into an OffersCrate. That crate is then wrapped,
 * together with this request and the raw response, in an OffersCrateNetworkWrapper. Timings for
 * the request and for this parsing step are reported to AnalyticsHelper under the name offers.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.OffersParser;
import com.obterio.app.AppConstants.Config.Limits;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.offer.OffersCrateNetworkWrapper;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class ApiRequest extends BaseJsonRequest<OffersCrateNetworkWrapper> {

    public ApiRequest(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight, int galleryWidth, int galleryHeight,
                      double latitude, double longtitude, String polygon, String checkinDate, String checkoutDate, int roomCount, int limit, String queryToken, String secretKey, String deviceCode, String hardwareCode,
                      Response.Listener<OffersCrateNetworkWrapper> successListener, Response.ErrorListener errorListener, RequestOptions options, long apiTimeOut,
                      String googlePlaceId, String sortType, String priceRange, String hotelStars, String facilities) {
        super(Request.Method.GET, "inventory", successListener, errorListener, options, Limits.thumbnailBytes, false, apiTimeOut);

        // A TreeMap keeps its keys sorted, so the parameters are iterated alphabetically whatever
        // order they are put in.
        Map<String, String> map = new TreeMap<>();

        // A cityId of -1 means no city, and the key is then left out entirely rather than sent
        // empty.
        if(cityId != -1) {
            map.put("city_id", Integer.toString(cityId));
        }

        map.put("cover_width", Integer.toString(coverWidth));
        map.put("cover_height", Integer.toString(coverHeight));

        map.put("thumb_width", Integer.toString(thumbWidth));
        map.put("thumb_height", Integer.toString(thumbHeight));

        map.put("gallery_width", Integer.toString(galleryWidth));
        map.put("gallery_height", Integer.toString(galleryHeight));
        map.put("gallery_style", "vertical");

        // Both coordinates must be non-zero: latitude 0.0 with longitude 13.4 drops both keys, so
        // a point on the equator or the prime meridian is never sent.
        if((latitude != 0.0) && (longtitude != 0.0)) {
            map.put("latitude", String.valueOf(latitude));
            map.put("longitude", String.valueOf(longtitude));
        }

        // TextUtils.isEmpty is true for null as well as for "", so either one leaves out the
        // polygon.
        if(!TextUtils.isEmpty(polygon)) {
            map.put("polygon", polygon);
        }

        if(googlePlaceId != null) {
            map.put("google_place_id", googlePlaceId);
        }

        if(checkinDate != null) {
            map.put("checkin_date", checkinDate);
        }

        if(checkoutDate != null) {
            map.put("checkout_date", checkoutDate);
        }

        // room_cnt is always sent, even when roomCount is 0 or negative.
        map.put("room_cnt", String.valueOf(roomCount));

        if(sortType != null) {
            map.put("sort_type", sortType);
        }

        if(priceRange != null) {
            map.put("price_range_per_night_per_room", priceRange);
        }

        if(hotelStars != null) {
            map.put("hotel_stars", hotelStars);
        }

        if(facilities != null) {
            map.put("preferred_facilities_code", facilities);
        }

        // As with cityId, -1 leaves the key out, while 0 is still sent as "0".
        if(limit != -1) {
            map.put("limit", String.valueOf(limit));
        }
        if(queryToken != null) {
            map.put("query_token", queryToken);
        }
        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);
        map.put("secret_key", secretKey);

        setParams(map);
    }

    @Override
    protected Response<OffersCrateNetworkWrapper> parseNetworkResponse(NetworkResponse response) {
        // The returned value is not kept. After this call, the value of getParseDuration is
        // recorded under offers, before this method starts its own parsing.
        super.parseNetworkResponse(response);
        AnalyticsHelper.trackApiRequestTime("offers", getParseDuration());

        OffersParser parser = new OffersParser();
        Response<OffersCrateNetworkWrapper> parsedResponse = null;

        try {
            // Timing starts before checkResponse, so the recorded parsing time covers the check,
            // decoding, parsing and wrapping; a start of 1000 ms and an end of 1035 ms reports 35.
            long start = SystemClock.elapsedRealtime();

            checkResponse(response);
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            OffersCrate offersCrate = (OffersCrate) parser.parse(jsonString);

            // The wrapper carries this request and the raw NetworkResponse alongside the parsed
            // crate.
            OffersCrateNetworkWrapper networkWrapper = new OffersCrateNetworkWrapper(offersCrate, this, response);

            long end = SystemClock.elapsedRealtime();
            // This is reached only when nothing above threw, so a failed response records no
            // parsing time.
            AnalyticsHelper.trackApiParsingTime("offers", end - start);

            parsedResponse = Response.success(networkWrapper, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            parsedResponse = buildErrorResponse(e);
        }

        return parsedResponse;
    }
}
