/*
 * Builds a GET request for the offers of one hotel and turns the JSON reply into an OfferCrate.
 * The constructor puts image sizes, room count and device values into a key-sorted map and passes
 * it to setParams, adding date, sort and filter values only when they are non-null. When the reply
 * arrives, parseNetworkResponse records timings, checks and decodes the body, parses it with
 * OffersParser and wraps the crate with cache headers built from the response.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.error.NoDataError;
import com.obterio.app.json.OffersParser;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class HotelInventoryRequest extends BaseJsonRequest<OfferCrate> {
	public HotelInventoryRequest(int hotelId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight, int galleryWidth, int galleryHeight, String checkInDateTime,
			String checkOutDateTime, int roomCnt, String sortType, String priceRange, String stars, String facilities, String secretKey, String deviceId, String hardwareId,
			Response.Listener<OfferCrate> listener, Response.ErrorListener errorListener, long cacheTimeout) {
		// The path carries the hotel id, so hotelId 42 gives "inventory/hotels/42".
		super(Method.GET, "inventory/hotels/" + String.valueOf(hotelId), listener, errorListener, cacheTimeout);

		// A TreeMap keeps its keys in alphabetical order, so the order in which parameters are put
		// does not affect the order they come out in.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("cover_width", Integer.toString(coverWidth));
		params.put("cover_height", Integer.toString(coverHeight));
		params.put("thumb_width", Integer.toString(thumbWidth));
		params.put("thumb_height", Integer.toString(thumbHeight));
		params.put("gallery_width", Integer.toString(galleryWidth));
		params.put("gallery_height", Integer.toString(galleryHeight));
		params.put("gallery_style", "vertical");
		params.put("room_cnt", Integer.toString(roomCnt));

		// A null argument leaves its key out of the map altogether instead of sending an empty
		// value.
		if (checkInDateTime != null) {
			params.put("checkin_date", checkInDateTime);
		}
		if (checkOutDateTime != null) {
			params.put("checkout_date", checkOutDateTime);
		}
		if (sortType != null) {
			params.put("sort_type", sortType);
		}
		if (priceRange != null) {
			params.put("price_range_per_night_per_room", priceRange);
		}
		if (stars != null) {
			params.put("hotel_stars", stars);
		}
		if (facilities != null) {
			params.put("preferred_facilities_code", facilities);
		}
		// These three keys are put even when their values are null.
		params.put("device_code", deviceId);
		params.put("hardware_code", hardwareId);
		params.put("secret_key", secretKey);
		setParams(params);
	}

	@Override
	protected Response<OfferCrate> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		AnalyticsHelper.trackApiRequestTime("offers/hotels/detail", getParseDuration());
		OffersParser parser = new OffersParser();

		OfferCrate crate = null;
		Response<OfferCrate> responseWrapper = null;
		try {

			// The clock starts inside the try block, so the parsing time covers checkResponse,
			// decoding and parsing; elapsedRealtime is monotonic and unaffected by wall-clock
			// changes.
			final long startParseMs = SystemClock.elapsedRealtime();

			checkResponse(response);
			// The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
			// none is given.
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			crate = parser.parseOfferJson(parsed);
			AnalyticsHelper.trackApiParsingTime("offers/hotels/detail", SystemClock.elapsedRealtime() - startParseMs);

			// A null crate from the parser is reported to the error listener as a NoDataError, not
			// delivered as a success.
			if (crate != null) {
				responseWrapper = Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				NoDataError error = new NoDataError();
				responseWrapper = Response.error(error);

			}

		} catch (Exception e) {
			// Any exception from checkResponse, decoding or parsing is turned into an error
			// response here, so the method never throws.
			responseWrapper = buildErrorResponse(e);
		}

		return responseWrapper;
	}

}
