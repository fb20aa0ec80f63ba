/*
 * An AppException subtype, so handlers can single out code 114 by its catch type.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * API error code 114.
 */
public class ApiErrorCode114Exception extends AppException {

    public ApiErrorCode114Exception(String message) {
        super(message);
    }
}
