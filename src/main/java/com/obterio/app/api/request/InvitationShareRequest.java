/*
 * Records that one invitation was shared by POSTing to "invitations/<id>/share" a source string
 * and the device credentials, and returns the server's status as a Boolean. The constructor builds
 * the path from the id and fills a sorted map with the four parameters. parseNetworkResponse
 * checks the reply, decodes it with the header charset and reads it with StatusParser, turning any
 * exception into an error response.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.StatusParser;

import java.util.Map;
import java.util.TreeMap;

public class InvitationShareRequest extends BaseJsonRequest<Boolean> {
    public InvitationShareRequest(String source, int invitationId, String secretKey, String deviceCode, String hardwareCode,
            Response.Listener<Boolean> listener, Response.ErrorListener errorListener, long requestIndex) {
        // invitationId 3 gives "invitations/3/share".
        super(Method.POST, "invitations/" + Integer.toString(invitationId) + "/share", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("source", source);
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        StatusParser parser = new StatusParser();
        // The result stays a boxed Boolean, so a null from StatusParser is not unboxed and reaches
        // the listener as a successful null result.
        try {
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            Boolean result = (Boolean) parser.parse(json);

            // Build a successful response
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
