/*
 * Holds only the message to show; no cause is attached.
 */
package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * PayPal cannot be used for this order; the order screen then points at the payment method.
 */
public class PayPalException extends AppException {

    public PayPalException(String message) {
        super(message);
    }
}
