/*
 * Only the message is stored, with no cause attached.
 */
package com.obterio.app.event;

/**
 * A non-fatal report: an app link (obterio://) named a page the app does not know.
 */
public class UnhandledUriEvent extends Exception {

    public UnhandledUriEvent(String message) {
        super(message);
    }
}
