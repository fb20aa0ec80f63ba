/*
 * The message describes the unhandled link; no cause is kept.
 */
package com.obterio.app.event;

/**
 * A non-fatal report: the web view met a link scheme it does not handle.
 */
public class UnhandledSchemaEvent extends Exception {

    public UnhandledSchemaEvent(String message) {
        super(message);
    }
}
