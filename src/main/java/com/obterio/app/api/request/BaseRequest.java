/*
 * Common Volley base that keeps its own URL and parameter map, delivers results to a single
 * listener and passes network errors through unchanged. Requests time out after 20 seconds with no
 * retries, and they skip Volley's cache unless a subclass turns it back on.
 */
package com.obterio.app.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obterio.app.AppLog;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class BaseRequest<T> extends Request<T> {

	private final Listener<T> listener;
	private String url;
	private Map<String, String> params;

	public BaseRequest(int method, String url, Listener<T> listener, ErrorListener errorListener) {
		// Volley's own URL slot gets null; getUrl is overridden to serve the field below, which
		// setUrl can change after construction.
		super(method, null, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.5f));
		setShouldCache(false);
		this.listener = listener;
		this.url = url;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	@Override
	public String getUrl() {
		return url;
	}

	protected void setUrl(String url) {
		this.url = url;
		// the query string carries the secret key, so it stays out of the log
		int queryStart = this.url != null ? this.url.indexOf('?') : -1;
		AppLog.logMessage("BaseRequest", "setUrl: " + (queryStart >= 0 ? this.url.substring(0, queryStart) : this.url));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Only POST hands the map to Volley as the body; GET params reach the server through the
		// query string that subclasses build.
		if (getMethod() == Method.POST) {
			AppLog.logMessage("BaseRequest", "POST Params: " + ((params != null) ? params.keySet().toString() : ""));
			return params;
		}
		return null;
	}

	public Map<String, String> getPostParams() {
		return params;
	}

	protected void setParams(Map<String, String> params) {
		// Null values become the text "null" inside the caller's own map, so lang=null is sent as
		// lang=null; a null map throws NullPointerException.
		Set<Entry<String, String>> entrySet = params.entrySet();
		for (Entry<String, String> entry : entrySet) {
			if (null == entry.getValue()) {
				entry.setValue("null");
			}
		}
		this.params = params;
	}

	@Override
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

}
