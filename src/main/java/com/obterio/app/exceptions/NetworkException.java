package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class NetworkException extends AppException{

        public NetworkException() {
		}

        public NetworkException(String message) {
            super(message);
        }
}
