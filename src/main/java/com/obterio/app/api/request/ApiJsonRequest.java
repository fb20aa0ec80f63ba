/*
 * Resolves the relative path with ApiUtils.contentUrl instead of the versioned URL used by
 * BaseJsonRequest; signing, params and the URL build are inherited.
 */
package com.obterio.app.api.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.obterio.app.api.ApiUtils;

public class ApiJsonRequest<T> extends BaseJsonRequest {

    public ApiJsonRequest(int method, String url, Listener listener, ErrorListener errorListener, long timestamp) {
        super(method, url, listener, errorListener, timestamp);
    }

    @Override
    protected String prepareUrl(String path) {
        return ApiUtils.contentUrl(path);
    }
}
