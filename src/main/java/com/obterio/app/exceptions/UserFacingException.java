/*
 * Requires a message: unlike several of its sibling types, it has no empty constructor.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * An error whose message is shown to the user as it is.
 */
public class UserFacingException extends AppException {

    public UserFacingException(String message) {
        super(message);
    }
}
