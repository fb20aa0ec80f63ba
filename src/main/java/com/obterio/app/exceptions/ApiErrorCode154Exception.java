/*
 * Only the server's message is kept; the code is expressed by the type alone.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * API error code 154: the phone number must be verified first.
 */
public class ApiErrorCode154Exception extends AppException {

    public ApiErrorCode154Exception(String message) {
        super(message);
    }
}
