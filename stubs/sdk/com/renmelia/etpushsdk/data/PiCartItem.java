// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: PiCartItem.
package com.renmelia.etpushsdk.data;

/**
 * One line of a cart: an item, a quantity and a unit price.
 */
public class PiCartItem {
    final String item;
    final int quantity;
    final double price;

    public PiCartItem(String item, int quantity, double price) {
        this.item = item;
        this.quantity = quantity;
        this.price = price;
    }
}
