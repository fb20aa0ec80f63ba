/*
 * A VolleyError with one extra mutable field, the endpoint, which stays null until setEndpoint is
 * called.
 */
package com.obterio.app.exceptions;

import com.android.volley.VolleyError;

/**
 * An API error that knows the endpoint it came from; ApiUtils.toVolleyError sets it and
 * ErrorLogger logs it.
 */
public class ApiEndpointException extends VolleyError {

    private String endpoint;

    public ApiEndpointException() {
    }

    public ApiEndpointException(String message) {
        super(message);
    }

    public ApiEndpointException(Throwable cause) {
        super(cause);
    }

    public void setEndpoint(String url) {
        this.endpoint = url;
    }

    /**
     * A POST keeps its parameters beside the URL.
     */
    public void setEndpoint(String url, String postParams) {
        // For example, url users/5/login with params a=1 gives "users/5/login a=1". A null
        // argument appears as the text null.
        this.endpoint = url + " " + postParams;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
