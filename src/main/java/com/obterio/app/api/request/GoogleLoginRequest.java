/*
 * Logs in with a Google account by POSTing to "login/google" the name, email, Google Plus id,
 * optional profile fields and device credentials, and returns the parsed UserCrate. Name, email
 * and id are always put. Gender, birthday and relationship status are put only when
 * TextUtils.isEmpty is false, so null and "" are both treated as absent. The reply is checked,
 * decoded with the header charset and read by UserParser, and any exception goes to
 * buildErrorResponse.
 */
package com.obterio.app.api.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.UserParser;
import com.obterio.app.model.crate.user.UserCrate;

import java.util.Map;
import java.util.TreeMap;

public class GoogleLoginRequest extends BaseJsonRequest<UserCrate> {
    public GoogleLoginRequest(String fullName, String email, String gplusId, String gender,
            String birthday, String relationshipStatus, String secretKey, String deviceCode,
            String hardwareCode, Response.Listener<UserCrate> listener, Response.ErrorListener errorListener, long requestIndex) {
        super(Method.POST, "login/google", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        // These three values are put without checks, so a null one still becomes a map entry with
        // a null value.
        queryParams.put("full_name", fullName);
        queryParams.put("email", email);
        queryParams.put("google_plus_id", gplusId);
        // TextUtils.isEmpty is true for null and for "", so gender "" sends no "gender" key,
        // whereas FacebookLoginRequest would send it with an empty value.
        if (!TextUtils.isEmpty(gender)) {
            queryParams.put("gender", gender);
        }
        if (!TextUtils.isEmpty(birthday)) {
            queryParams.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(relationshipStatus)) {
            queryParams.put("relationship_status", relationshipStatus);
        }
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        UserParser parser = new UserParser();
        // A parser result that is not a UserCrate fails the cast with ClassCastException, which is
        // caught below like any other failure.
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
