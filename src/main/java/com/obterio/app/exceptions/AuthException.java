package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class AuthException extends AppException{

        public AuthException() {
		}

        public AuthException(String message) {
            super(message);
        }
}
