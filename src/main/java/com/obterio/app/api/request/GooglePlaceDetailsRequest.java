/*
 * Fetches details for one place with a GET to "place/<placeId>/", sending only the secret key and
 * a language code, and parses the reply into a GooglePlaceDetailsCrate. It extends ApiJsonRequest
 * instead of BaseJsonRequest and takes no device or hardware code. parseNetworkResponse checks the
 * response, decodes the body with the header charset, writes the raw JSON to ZLog and then parses
 * it with GooglePlaceParser. Any exception is passed to buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.GooglePlaceParser;
import com.obterio.app.model.crate.search.GooglePlaceDetailsCrate;
import com.zinuzoid.zlog.ZLog;

import java.util.Map;
import java.util.TreeMap;

public class GooglePlaceDetailsRequest extends ApiJsonRequest<GooglePlaceDetailsCrate> {

    public GooglePlaceDetailsRequest(String placeId, String secretKey, Response.Listener<GooglePlaceDetailsCrate> listener,
            Response.ErrorListener errorListener, String language, long requestIndex) {
        // placeId is joined into the path as is, with a trailing slash, so "abc" gives
        // "place/abc/".
        super(Method.GET, "place/" + placeId + "/", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("secret_key", secretKey);
        queryParams.put("lang", language);
        setParams(queryParams);
    }

    @Override
    protected Response<GooglePlaceDetailsCrate> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        GooglePlaceParser parser = new GooglePlaceParser();
        try {
            checkResponse(response);
            checkResponse(response);

            // Get json string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The whole body is logged before parsing, so it shows up in the log even when the
            // parse that follows fails.
            ZLog.log(json);

            GooglePlaceDetailsCrate crate = (GooglePlaceDetailsCrate) parser.parse(json);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e1) {
            // Build an error response
            return buildErrorResponse(e1);
        }
    }
}
