/*
 * Carries no message or cause; its type alone names the case.
 */
package com.obterio.app.common;

/**
 * A non-fatal report: the server sent a user without a usable app secret key.
 */
public class SecretKeyInvalidEvent extends Exception {

    public SecretKeyInvalidEvent() {
    }
}
