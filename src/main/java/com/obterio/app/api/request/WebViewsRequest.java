/*
 * Fetches an absolute URL with GET and parses the JSON reply into a WebViewsCrate. It extends
 * BaseRequest directly, so no signing headers or params are added. It calls ApiUtils itself for
 * the status check and error conversion that BaseJsonRequest would otherwise supply.
 */
package com.obterio.app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.api.ApiUtils;
import com.obterio.app.json.WebViewsParser;
import com.obterio.app.model.crate.webView.WebViewsCrate;

public class WebViewsRequest extends BaseRequest<WebViewsCrate> {
	public WebViewsRequest(String url, Listener<WebViewsCrate> listener, 
			ErrorListener errorListener) {
		super(Method.GET, null, listener, errorListener);
		// The full URL is used as given; BaseRequest logs it without its query string.
		setUrl(url);
	}

	@Override
	protected Response<WebViewsCrate> parseNetworkResponse(NetworkResponse response) {
		WebViewsParser parser = new WebViewsParser();

		Response<WebViewsCrate> result = null;

		try {
			ApiUtils.checkHttpCode(response);

			WebViewsCrate responseCrates = (WebViewsCrate)parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = ApiUtils.toVolleyError(e, this);
		}

		return result;
	}
}
