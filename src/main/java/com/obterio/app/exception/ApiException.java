/*
 * DialIntent builds this from the ActivityNotFoundException's message alone, so the original
 * exception is not attached as the cause.
 */
package com.obterio.app.exception;

/**
 * An action the app asked of the system could not be done, e.g. no app can dial a number.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
