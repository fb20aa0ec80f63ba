/*
 * With the Throwable constructor, the message becomes the cause's toString, so the text of the
 * wrapped failure is kept.
 */
package com.obterio.app.errors;

/**
 * A page of the web view could not be loaded or opened: the fetch failed, the WebView reported
 * an error, or no app handles the link.
 */
public class ApiError extends Exception {

    public ApiError(String message) {
        super(message);
    }

    public ApiError(Throwable cause) {
        super(cause);
    }
}
