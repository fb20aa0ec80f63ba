/*
 * Checked and empty, with no message or cause; the type itself is the signal.
 */
package com.obterio.app.exception;

/**
 * Facebook sign-in gave no email address (the permission was declined).
 */
public class EmailMissingException extends Exception {

    public EmailMissingException() {
    }
}
