/*
 * Signals a server-side failure as an AppException, built empty, from a message, or wrapping an
 * underlying cause.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

public class ServerException extends AppException{

        public ServerException() {
		}

        public ServerException(String message) {
            super(message);
        }

        public ServerException(Throwable cause) {
            super(cause);
        }
}
