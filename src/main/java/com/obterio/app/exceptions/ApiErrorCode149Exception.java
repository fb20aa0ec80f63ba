/*
 * Catch it before AppException, because a catch for AppException also takes this subtype.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * API error code 149: the email address must be verified first.
 */
public class ApiErrorCode149Exception extends AppException {

    public ApiErrorCode149Exception(String message) {
        super(message);
    }
}
