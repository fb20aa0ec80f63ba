package com.obterio.app.exceptions;

import com.obterio.app.errors.AppException;

/**
 * Also carries a currency and price; after the no-arg constructor they are null and 0.0.
 */
public class PriceException extends AppException {

    private String currency;
    private double price;

    public PriceException() {
    }

    public PriceException(String message, String currency, double price) {
        super(message);
        this.currency = currency;
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }
}
