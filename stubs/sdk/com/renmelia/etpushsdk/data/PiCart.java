// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: PiCart.
package com.renmelia.etpushsdk.data;

import com.renmelia.etpushsdk.ETPreconditionException;

import java.util.List;

/**
 * A shopping cart.
 */
public class PiCart {
    final List<PiCartItem> items;

    public PiCart(List<PiCartItem> items) throws ETPreconditionException {
        this.items = items;
    }
}
