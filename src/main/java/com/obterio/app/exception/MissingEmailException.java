/*
 * Carries no message or cause; only its type tells the case.
 */
package com.obterio.app.exception;

/**
 * Google sign-in gave no email address.
 */
public class MissingEmailException extends Exception {

    public MissingEmailException() {
    }
}
