/*
 * Logs in with email and password by POSTing to "login" with the device credentials and a language
 * code, and returns the parsed UserCrate. The constructor puts all six values into a sorted map
 * without null checks. parseNetworkResponse lets the base class handle the reply and reports
 * request time under the "login" label. It then times the check, decode and parse and reports that
 * as parsing time. Any exception becomes an error response through buildErrorResponse.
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

public class LoginRequest extends BaseJsonRequest<UserCrate> {
    public LoginRequest(String email, String password, String secretKey, String deviceCode, String hardwareCode, String language,
            Response.Listener<UserCrate> listener, Response.ErrorListener errorListener, long requestIndex) {
        super(Method.POST, "login", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        // Every value here is put without a check, so a null email, password or language still
        // becomes an entry with a null value.
        queryParams.put("email", email);
        queryParams.put("password", password);
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        queryParams.put("language", language);
        setParams(queryParams);
    }

    @Override
    protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        // The base class handles the response before getParseDuration is read for this metric.
        AnalyticsHelper.trackApiRequestTime("login", getParseDuration());

        // Parse json
        UserParser parser = new UserParser();
        try {
            // The parse timer spans checkResponse through parsing; a start of 2000 and an end of
            // 2030 report 30 ms, and a throw skips the report.
            long parseStartTimeMillis = SystemClock.elapsedRealtime();
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            UserCrate crate = (UserCrate) parser.parse(json);

            // Log time
            AnalyticsHelper.trackApiParsingTime("login", SystemClock.elapsedRealtime() - parseStartTimeMillis);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
