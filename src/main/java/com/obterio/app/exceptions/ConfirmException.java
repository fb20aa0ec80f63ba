/*
 * Because it extends AppException, a catch for AppException also catches it.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class ConfirmException extends AppException{

        public ConfirmException() {
		}

        public ConfirmException(String message) {
            super(message);
        }
}
