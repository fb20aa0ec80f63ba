/*
 * A VolleyError, so a request can pass it to its error listener like any other network failure.
 */
package com.obterio.app.exception;

import com.android.volley.VolleyError;

/**
 * The API is down for maintenance (HTTP 404, 500, 502, 503 or 504); the screens show the
 * maintenance state for it rather than a message.
 */
public class MaintenanceException extends VolleyError {

    public MaintenanceException(String message) {
        super(message);
    }
}
