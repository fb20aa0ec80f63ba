/*
 * As an AppException, it also carries the endpoint field from ApiEndpointException.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class WaitException extends AppException {

    public WaitException() {
    }

    public WaitException(String message) {
        super(message);
    }
}
