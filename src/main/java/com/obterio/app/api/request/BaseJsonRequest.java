/*
 * Base for signed API requests. A subclass constructor passes a relative path and then calls
 * setParams, which stores the params and builds the full URL: with a query string for GET, bare
 * for POST. When Volley asks for headers, getHeaders signs the same params, adds timestamps and
 * notes when preparation began. A subclass that calls super.parseNetworkResponse first also
 * records the parse start, so getParseDuration gives the gap between the two. Status checks and
 * error conversion go through ApiUtils.
 */
package com.obterio.app.api.request;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.api.ApiUtils;
import com.obterio.app.ui.common.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseJsonRequest<T> extends BaseRequest<T> {

    private final String tag = "BaseJsonRequest";
    /**
     * Caller-supplied value, sent as X-Hq-Timestamp and fed to the timestamp signature;
     * constructors without a timestamp argument pass 0.
     */
    private long timestamp;
    /**
     * Set on each getHeaders call and 0 until then.
     */
    private long prepareStartMillis;
    private long parseStartMillis;
    /**
     * Relative path as given by the subclass; the full URL lives in BaseRequest once buildUrl has
     * run.
     */
    private String url;
    private boolean useBodyHmac;

    public interface RequestOptions {
    }

    public BaseJsonRequest(int method, String url, Listener<T> listener,
                           ErrorListener errorListener, RequestOptions options, long imageWidth, boolean useBodyHmac, long timestamp) {
        // The full URL is only known once params exist, so an empty placeholder is passed up here
        // and buildUrl replaces it.
        super(method, "", listener, errorListener);
        this.url = url;
        this.useBodyHmac = useBodyHmac;
        this.timestamp = timestamp;
        prepareStartMillis = 0;
    }

    public BaseJsonRequest(int method, String url, Listener<T> listener,
            ErrorListener errorListener, RequestOptions options, long timestamp) {
        this(method, url, listener, errorListener, options, -1, false, timestamp);
    }

    public BaseJsonRequest(int method, String url, Listener<T> listener,
                           ErrorListener errorListener, boolean useBodyHmac, long timestamp) {
        this(method, url, listener, errorListener, null, -1, useBodyHmac, timestamp);
    }

    public BaseJsonRequest(int method, String url, Listener<T> listener,
                           ErrorListener errorListener, long timestamp) {
        this(method, url, listener, errorListener, false, timestamp);
    }

    /**
     * Fixes the timestamp at 0, so X-Hq-Timestamp reads "0"; SettingsRequest uses this form with
     * useBodyHmac true.
     */
    public BaseJsonRequest(int method, String url, Listener<T> listener,
                           ErrorListener errorListener, RequestOptions options, long imageWidth, boolean useBodyHmac) {
        this(method, url, listener, errorListener, options, imageWidth, useBodyHmac, 0);
    }

    public BaseJsonRequest(int method, String url, Listener<T> listener,
                           ErrorListener errorListener, RequestOptions options, long imageWidth, long timestamp) {
        this(method, url, listener, errorListener, options, imageWidth, false, timestamp);
    }

    /**
     * Both signing paths read the map that setParams stored, for GET and POST alike.
     * X-Hq-UnixTimestamp is the clock at signing time, while X-Hq-Timestamp is the stored
     * constructor value.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        prepareStartMillis = SystemClock.elapsedRealtime();
        Map<String, String> params = new HashMap<String, String>();
        if (useBodyHmac) {
            params.put("X-Hq-Hmac", ApiUtils.signParams(getPostParams()));
        } else {
            params.put("X-Hq-Hmac", ApiUtils.signWithTimestamp(getPostParams(), timestamp));
        }
        long currentTimeSeconds = TimeUtils.currentTimeSeconds();
        params.put("X-Hq-UnixTimestamp", String.valueOf(currentTimeSeconds));
        params.put("X-Hq-Timestamp", String.valueOf(timestamp));
        return params;
    }

    /**
     * Rebuilds the URL on every call, so replacing the params later also refreshes the GET query
     * string.
     */
    @Override
    protected void setParams(Map<String, String> params) {
        super.setParams(params);
        buildUrl();
    }

    protected Response<T> buildErrorResponse(Exception e) {
        return ApiUtils.toVolleyError(e, this);
    }

    // GET requests carry the params in the query string, POST requests in the body
    private void buildUrl() {
        String contentUrl = prepareUrl(url);

        switch (getMethod()) {
            case Request.Method.GET: {
                // Example: path "autocomplete" becomes prepareUrl("autocomplete") + "?" + the
                // encoded params.
                setUrl(contentUrl + "?" + ApiUtils.buildQueryString(getPostParams()));
                break;
            }

            case Request.Method.POST: {
                setUrl(contentUrl);
                break;
            }

            // Any other method leaves the empty placeholder URL from the constructor in place and
            // calls DebugAssert.fail.
            default:
                DebugAssert.fail();
        }
    }

    /**
     * Subclasses override this to choose another base; ApiJsonRequest swaps in
     * ApiUtils.contentUrl.
     */
    protected String prepareUrl(String path) {
        return ApiUtils.versionedUrl(path);
    }

    protected void checkResponse(NetworkResponse response) throws VolleyError {
        ApiUtils.checkHttpCode(response);
    }

    @Override
    protected void deliverResponse(T response) {
        super.deliverResponse(response);
    }

    /**
     * Only records when parsing began and returns null. Subclasses that want getParseDuration must
     * call this first and still build the real response themselves.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        parseStartMillis = SystemClock.elapsedRealtime();
        return null;
    }

    /**
     * Milliseconds on the elapsedRealtime clock from the last getHeaders call to the parse start;
     * headers at 5000 and parse at 5350 give 350. If getHeaders never ran, prepareStartMillis is 0
     * and the result is the raw parse time since boot.
     */
    protected long getParseDuration() {
        return parseStartMillis - prepareStartMillis;
    }

}
