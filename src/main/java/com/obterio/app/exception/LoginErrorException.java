/*
 * Base of GooglePlusException, so catching this type also catches that one.
 */
package com.obterio.app.exception;

/**
 * A social sign-in failed; the message describes why.
 */
public class LoginErrorException extends Exception {

    public LoginErrorException(String message) {
        super(message);
    }
}
