/*
 * Inherits the endpoint field of ApiEndpointException, so the failing call can be attached before
 * the error is logged. The empty constructor leaves the message null.
 */
package com.obterio.app.errors;

import com.obterio.app.exceptions.ApiEndpointException;

/**
 * An error the server reported in its answer (ApiUtils.checkResponse) or the app raised about
 * an API call. Its message is meant for the user. It is a VolleyError, so requests hand it to
 * Response.error as it is.
 */
public class AppException extends ApiEndpointException {

    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
