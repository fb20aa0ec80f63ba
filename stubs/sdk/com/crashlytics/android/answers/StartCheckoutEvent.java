// Stand-in for Answers (Crashlytics/Fabric analytics), not served: StartCheckoutEvent.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one event, kept by name.
 */
public class StartCheckoutEvent {
    final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Returns void here, while each Answers put method returns the event so calls can chain.
     */
    public void putItemCount(int value) {
        attributes.put("itemCount", value);
    }

    public void putCurrency(Currency value) {
        attributes.put("currency", value);
    }

    public void putTotalPrice(BigDecimal value) {
        attributes.put("totalPrice", value);
    }
}
