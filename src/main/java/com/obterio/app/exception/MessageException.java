/*
 * The empty constructor leaves getMessage null; use the string form to carry text.
 */
package com.obterio.app.exception;

/**
 * A failure described only by its message.
 */
public class MessageException extends Exception {

    public MessageException() {
    }

    public MessageException(String message) {
        super(message);
    }
}
