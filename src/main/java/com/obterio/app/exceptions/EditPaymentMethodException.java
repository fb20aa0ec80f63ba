/*
 * A subtype of AppException, and so of VolleyError, so a request can report it through
 * Response.error directly.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class EditPaymentMethodException extends AppException{

        public EditPaymentMethodException() {
		}

        public EditPaymentMethodException(String message) {
            super(message);
        }
}
