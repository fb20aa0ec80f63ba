package com.obterio.app.exceptions;

import com.android.volley.VolleyError;

/**
 * The API answered with an HTTP redirect (301, 302, 307, 308), which the app does not follow.
 */
public class RedirectException extends VolleyError {
}
