/*
 * The inner error is kept as the cause, and its toString becomes the message.
 */
package com.obterio.app.exceptions;

import com.android.volley.VolleyError;

/**
 * Carries a VolleyError raised while a response was parsed.
 */
public class VolleyWrappedException extends VolleyError {

    public VolleyWrappedException(Throwable cause) {
        super(cause);
    }
}
