/*
 * Redeems a code for one user with a POST to users/{userId}/redeem. The reply is parsed by
 * UserParser into a UserCrate for the success listener. Any exception raised while checking,
 * decoding or parsing is converted into an error response by buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.UserParser;
import com.obterio.app.model.crate.user.UserCrate;

import java.util.Map;
import java.util.TreeMap;

public class UserNotificationRequest extends BaseJsonRequest<UserCrate> {


    public UserNotificationRequest(int userId, String code, String secretKey, String deviceCode, String hardwareCode,
                                  Response.Listener<UserCrate> successListener,
                                  Response.ErrorListener errorListener, long apiTimeOut) {
        // userId forms the path, so 12 gives users/12/redeem, while the code itself is a
        // parameter.
        super(Request.Method.POST, "users/" + Integer.toString(userId) + "/redeem", successListener, errorListener, apiTimeOut);

        Map<String, String> map = new TreeMap<>();
        // Unlike voucher_code in SignUpRequest, the code is put without a null check.
        map.put("code", code);
        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);
        map.put("secret_key", secretKey);

        setParams(map);
    }

    @Override
    protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {
        UserParser parser = new UserParser();
        Response<UserCrate> parsedResponse;

        try {
            checkResponse(response);

            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // The cast expects UserParser to return a UserCrate; any other type throws a
            // ClassCastException, which is caught below and becomes an error response.
            parsedResponse = Response.success((UserCrate) parser.parse(json),
                                     HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ex) {
            parsedResponse = buildErrorResponse(ex);
        }


        return parsedResponse;
    }


}
