/*
 * Logs in with a Facebook account by POSTing to "login/facebook" the name, email, Facebook uid,
 * optional profile fields and device credentials, and returns the parsed UserCrate. Name, email
 * and uid are always put, while gender, birthday and relationship status are put only when
 * non-null. The reply is checked, decoded with the charset from its headers and read by
 * UserParser. Any exception, including a failed cast of the parser result, is passed to
 * buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.UserParser;
import com.obterio.app.model.crate.user.UserCrate;

import java.util.Map;
import java.util.TreeMap;

public class FacebookLoginRequest extends BaseJsonRequest<UserCrate> {
    public FacebookLoginRequest(String fullName, String email, String facebookUid, String gender,
            String birthday, String relationshipStatus, String secretKey, String deviceCode,
            String hardwareCode, Response.Listener<UserCrate> listener, Response.ErrorListener errorListener, long requestIndex) {
        super(Method.POST, "login/facebook", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("full_name", fullName);
        queryParams.put("email", email);
        queryParams.put("fb_uid", facebookUid);
        // Only null counts as absent here, so an empty string is still sent as an empty value;
        // GoogleLoginRequest drops empty strings as well.
        if (gender != null) {
            queryParams.put("gender", gender);
        }
        if (birthday != null) {
            queryParams.put("birthday", birthday);
        }
        if (relationshipStatus != null) {
            queryParams.put("relationship_status", relationshipStatus);
        }
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    /**
     * Unlike LoginRequest, this override does not call the base parseNetworkResponse and reports
     * no timings.
     */
    @Override
    protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        UserParser parser = new UserParser();
        try {
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            UserCrate crate = (UserCrate) parser.parse(json);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
