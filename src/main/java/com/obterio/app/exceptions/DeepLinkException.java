/*
 * Only the message is stored, and a catch for AppException also takes this type.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * The payment page link could not be opened; the order screen then points at the payment method.
 */
public class DeepLinkException extends AppException {

    public DeepLinkException(String message) {
        super(message);
    }
}
