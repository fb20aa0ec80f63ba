// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: PiOrder.
package com.renmelia.etpushsdk.data;

import com.renmelia.etpushsdk.ETPreconditionException;

/**
 * A cart that was bought, with its order number, shipping and discount.
 */
public class PiOrder {
    final PiCart cart;
    final String orderNumber;
    final double shipping;
    final double discount;

    public PiOrder(PiCart cart, String orderNumber, double shipping, double discount) throws ETPreconditionException {
        this.cart = cart;
        this.orderNumber = orderNumber;
        this.shipping = shipping;
        this.discount = discount;
    }
}
