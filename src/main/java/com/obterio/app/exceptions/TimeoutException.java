package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class TimeoutException extends AppException {

    public TimeoutException() {
    }

    public TimeoutException(String message) {
        super(message);
    }
}
