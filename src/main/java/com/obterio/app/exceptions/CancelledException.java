package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class CancelledException extends AppException {

    public CancelledException() {
    }

    public CancelledException(String message) {
        super(message);
    }
}
