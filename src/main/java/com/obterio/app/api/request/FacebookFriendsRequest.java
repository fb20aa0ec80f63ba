/*
 * Posts a user's friends string to "users/<id>/fb-friends" with the device credentials and parses
 * the reply into a UserCrate. The four parameters are put unconditionally into a sorted map.
 * parseNetworkResponse lets the base class handle the reply and reports request time under the
 * "users.fb-friends" label. It then times the check, decode and parse steps and reports that as
 * parsing time under the same label. Failures anywhere in the try block become an error response
 * through buildErrorResponse.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.UserParser;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class FacebookFriendsRequest extends BaseJsonRequest<UserCrate> {
    public FacebookFriendsRequest(int userId, String friends, String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<UserCrate> listener, Response.ErrorListener errorListener, long requestIndex) {
        // Integer.toString gives plain decimal text, so userId 7 yields "users/7/fb-friends".
        super(Method.POST, "users/" + Integer.toString(userId) + "/fb-friends", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        // friends is sent as one prepared string; this class neither splits nor encodes it.
        queryParams.put("friends", friends);
        setParams(queryParams);
    }

    @Override
    protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        AnalyticsHelper.trackApiRequestTime("users.fb-friends", getParseDuration());

        // Parse json
        UserParser parser = new UserParser();
        try {
            // Timing starts before checkResponse, so the parsing metric also covers the check and
            // the charset decode; when a step throws, the metric is skipped.
            long parseStartTimeMillis = SystemClock.elapsedRealtime();
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            UserCrate crate = (UserCrate) parser.parse(json);

            // Log time
            AnalyticsHelper.trackApiParsingTime("users.fb-friends", SystemClock.elapsedRealtime() - parseStartTimeMillis);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
