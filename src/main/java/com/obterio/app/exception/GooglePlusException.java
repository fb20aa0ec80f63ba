/*
 * A LoginErrorException with a fixed message, so handlers for login errors catch it too.
 */
package com.obterio.app.exception;

/**
 * Google+ sign-in was cancelled or Google Play services need the user's action first.
 */
public class GooglePlusException extends LoginErrorException {

    public GooglePlusException() {
        super("Google+ sign-in was not completed");
    }
}
