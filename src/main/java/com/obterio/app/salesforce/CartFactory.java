/*
 * Builds the push SDK's cart and order objects for SalesForceTracker: a cart holds exactly one
 * item, and an order wraps a cart with its id.
 */
package com.obterio.app.salesforce;

import com.renmelia.etpushsdk.ETPreconditionException;
import com.renmelia.etpushsdk.data.PiCart;
import com.renmelia.etpushsdk.data.PiCartItem;
import com.renmelia.etpushsdk.data.PiOrder;

import java.util.ArrayList;
import java.util.List;

class CartFactory {

    /**
     * Precondition failures from the item or cart constructors propagate to the caller, which logs
     * them.
     */
    static PiCart createCart(String productId, int quantity, double price) throws ETPreconditionException {
        List<PiCartItem> piCartItems = new ArrayList<PiCartItem>();
        piCartItems.add(new PiCartItem(productId, quantity, price));
        return new PiCart(piCartItems);
    }

    static PiOrder createOrder(PiCart piCart, String orderId) throws ETPreconditionException {
        return new PiOrder(piCart, orderId, 0.0, 0.0);
    }

}
