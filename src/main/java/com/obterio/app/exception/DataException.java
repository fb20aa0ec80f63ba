/*
 * Wraps the failure as its cause; the message is the cause's toString.
 */
package com.obterio.app.exception;

/**
 * Reading or writing the local tracking databases failed.
 */
public class DataException extends Exception {

    public DataException(Throwable cause) {
        super(cause);
    }
}
