/*
 * An AppException, and so a VolleyError, so it can go straight to a request's error listener.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class CloseToHotelListException extends AppException {

    public CloseToHotelListException() {
    }

    public CloseToHotelListException(String message) {
        super(message);
    }
}
