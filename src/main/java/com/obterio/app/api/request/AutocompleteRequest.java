/*
 * Builds the signed GET for autocomplete and turns the JSON reply into a SearchResultsCrate. The
 * path goes through ApiJsonRequest's contentUrl, and the setParams call in the constructor fixes
 * the final URL, query string included.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.json.SearchResultsParser;
import com.obterio.app.model.crate.search.SearchResultsCrate;

import java.util.Map;
import java.util.TreeMap;

public class AutocompleteRequest extends ApiJsonRequest<SearchResultsCrate>
{
    public AutocompleteRequest(String search, String secretKey, Listener<SearchResultsCrate> listener,
            ErrorListener errorListener, String lang, long timestamp)
    {
        super(Method.GET, "autocomplete", listener, errorListener, timestamp);

        // TreeMap iterates keys alphabetically (lang, search, secret_key), so any walk over these
        // params sees the same order each time; a null lang is sent as the text "null".
        Map<String, String> params = new TreeMap<String, String>();
        params.put("search", search);
        params.put("secret_key", secretKey);
        params.put("lang", lang);
        setParams(params);

    }

    @Override
    protected Response<SearchResultsCrate> parseNetworkResponse(final NetworkResponse response)
    {
        SearchResultsParser parser = new SearchResultsParser();

        Response<SearchResultsCrate> result = null;
        try
        {
            checkResponse(response);
            
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers)); 
            com.zinuzoid.zlog.a_2.a(json);
            // If the parser returns another type, this cast throws ClassCastException, and the
            // catch turns it into an error response like any other failure.
            SearchResultsCrate responseCrates = (SearchResultsCrate)parser.parse(json);

            result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (final Exception e)
        {
            result = buildErrorResponse(e);
        }
        return result;
    }
}
