/*
 * The VolleyError becomes the cause, and its toString becomes this exception's message.
 */
package com.obterio.app.event;

import com.android.volley.VolleyError;

/**
 * A non-fatal report of a failed request, carrying its VolleyError.
 */
public class VolleyErrorEvent extends Exception {

    public VolleyErrorEvent(VolleyError error) {
        super(error);
    }
}
