/*
 * Only the reason string is kept; no underlying exception is attached.
 */
package com.obterio.app.exception;

/**
 * Registering the device with Zendesk failed; the message is Zendesk's reason.
 */
public class ZendeskException extends Exception {

    public ZendeskException(String message) {
        super(message);
    }
}
