/*
 * Fetches any absolute URL with GET and delivers the body as a String, with no signing and no
 * params. It turns Volley's response cache back on, which BaseRequest disables.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class PlainTextRequest extends BaseRequest<String> {
	public PlainTextRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		super(Method.GET, null, listener, errorListener);
		setUrl(url);
		setShouldCache(true);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;

		try {
			// Decoding uses the charset from Content-Type. Unlike the API requests, there is no
			// status check here, and any exception becomes a plain VolleyError.
			String string = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(string, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = Response.error(new VolleyError(e));
		}

		return result;
	}
}
