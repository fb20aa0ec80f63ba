/*
 * A separate subtype, so code 118 can be caught apart from other AppExceptions.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * API error code 118.
 */
public class ApiErrorCode118Exception extends AppException {

    public ApiErrorCode118Exception(String message) {
        super(message);
    }
}
