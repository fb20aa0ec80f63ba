/*
 * Holds only a message describing which expected data was missing.
 */
package com.obterio.app.errors;

/**
 * A non-fatal report of data the screens expected and did not get, sent to the crash reporter.
 */
public class WebViewErrorEvent extends Exception {

    public WebViewErrorEvent(String message) {
        super(message);
    }
}
