/*
 * Stores only its message, which describes the link that failed.
 */
package com.obterio.app.exception;

/**
 * A deep link the app was opened with could not be handled.
 */
public class InvalidUriException extends Exception {

    public InvalidUriException(String message) {
        super(message);
    }
}
