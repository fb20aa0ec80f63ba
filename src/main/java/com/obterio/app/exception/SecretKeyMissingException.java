/*
 * Has no message or cause; callers recognise it by its type alone.
 */
package com.obterio.app.exception;

/**
 * A user was stored without the app secret key the API calls need.
 */
public class SecretKeyMissingException extends Exception {

    public SecretKeyMissingException() {
    }
}
