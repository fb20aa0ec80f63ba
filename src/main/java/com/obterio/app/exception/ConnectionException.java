package com.obterio.app.exception;

/**
 * A connection problem with a message for the user.
 */
public class ConnectionException extends Exception {
}
