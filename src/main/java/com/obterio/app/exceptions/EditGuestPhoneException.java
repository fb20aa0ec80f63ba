/*
 * A catch for AppException takes this type too, so a handler specific to it must come before that
 * catch.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Adds no fields of its own; the message may be left out entirely.
 */
public class EditGuestPhoneException extends AppException{

        public EditGuestPhoneException() {
		}

        public EditGuestPhoneException(String message) {
            super(message);
        }
}
