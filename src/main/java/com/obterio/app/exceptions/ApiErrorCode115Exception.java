/*
 * One type covers four server codes, so a single catch handles all of them.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * API error codes 115, 116, 117 and 119.
 */
public class ApiErrorCode115Exception extends AppException {

    public ApiErrorCode115Exception(String message) {
        super(message);
    }
}
