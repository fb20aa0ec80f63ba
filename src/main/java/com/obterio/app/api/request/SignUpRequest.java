/*
 * Registers a new account with a POST to user. The request carries the name, email, password,
 * optional voucher, language and the device credentials. The reply is parsed by UserParser into a
 * UserCrate, and exceptions raised while checking or parsing are turned into an error response by
 * buildErrorResponse.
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

public class SignUpRequest extends BaseJsonRequest<UserCrate> {

    public SignUpRequest(String fullName, String email, String password, String voucher, String secretKey, String deviceCode, String hardwareCode, String language,
                         Response.Listener<UserCrate> successListener,
                       Response.ErrorListener errorListener, long apiTimeOut) {
        // The path has no id, so all account data is sent as parameters.
        super(Request.Method.POST, "user", successListener, errorListener, apiTimeOut);

        // Sorted keys mean these parameters are iterated alphabetically, not in the order they are
        // put.
        Map<String, String> map = new TreeMap<>();
        map.put("full_name", fullName);
        map.put("email", email);
        map.put("password", password);

        // Only null skips the voucher, so an empty string is still sent as voucher_code.
        if(voucher != null) {
            map.put("voucher_code", voucher);
        }

        map.put("device_code", deviceCode);
        map.put("hardware_code", hardwareCode);
        map.put("secret_key", secretKey);
        map.put("langauge", language);

        setParams(map);
    }

    @Override
    protected Response<UserCrate> parseNetworkResponse(NetworkResponse response) {

        UserParser parser = new UserParser();
        Response<UserCrate> parsedResponse;

        try {
            // This runs before decoding, so a rejected response skips parsing entirely and goes to
            // the catch.
            checkResponse(response);

            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parsedResponse = Response.success((UserCrate) parser.parse(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            parsedResponse = buildErrorResponse(e);
        }


        return parsedResponse;
    }


}
