package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Also carries the new offer id and price; after the no-arg constructor they are null and 0.0.
 */
public class PriceException extends AppException {

    private String offerId;
    private double price;

    public PriceException() {
    }

    public PriceException(String message, String offerId, double price) {
        super(message);
        this.offerId = offerId;
        this.price = price;
    }

    public String getOfferId() {
        return offerId;
    }

    public double getPrice() {
        return price;
    }
}
