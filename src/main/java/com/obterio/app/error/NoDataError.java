package com.obterio.app.error;

import com.android.volley.VolleyError;

/**
 * The answer was accepted but held no data to show, e.g. no offer for a hotel.
 */
public class NoDataError extends VolleyError {
}
