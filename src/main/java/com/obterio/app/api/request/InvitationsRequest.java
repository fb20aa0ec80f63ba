/*
 * Loads the invitation data with a GET to "invitations", sending only the device credentials, and
 * parses the reply into an InvitationCrate. The constructor puts device code, hardware code and
 * secret key into a sorted map. parseNetworkResponse checks the response, decodes the body with
 * the charset from the headers, parses it with InvitationParser and wraps the result with Volley's
 * cache entry. Any exception goes to buildErrorResponse.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.InvitationParser;
import com.obterio.app.model.crate.InvitationCrate;

import java.util.Map;
import java.util.TreeMap;

public class InvitationsRequest extends BaseJsonRequest<InvitationCrate> {
    public InvitationsRequest(String secretKey, String deviceCode, String hardwareCode, Response.Listener<InvitationCrate> listener, Response.ErrorListener errorListener, long requestIndex) {
        // The path has no variable part; the caller is told apart only by the credential
        // parameters.
        super(Method.GET, "invitations", listener, errorListener, requestIndex);

        // Add parameters
        Map<String, String> queryParams = new TreeMap<String, String>();
        queryParams.put("device_code", deviceCode);
        queryParams.put("hardware_code", hardwareCode);
        queryParams.put("secret_key", secretKey);
        setParams(queryParams);
    }

    @Override
    protected Response<InvitationCrate> parseNetworkResponse(NetworkResponse response) {
        // Use proper parser
        InvitationParser parser = new InvitationParser();
        try {
            // A failed check, decode, parse or cast all end in the same catch, so the error
            // listener sees one kind of failure path.
            checkResponse(response);

            // Get string
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Parse to object
            InvitationCrate crate = (InvitationCrate) parser.parse(json);

            // Build a successful response
            return Response.success(crate, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Build an error response
            return buildErrorResponse(e);
        }
    }
}
