// Stand-in for Answers (Crashlytics/Fabric analytics), not served: PurchaseEvent.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one event, kept by name.
 */
public class PurchaseEvent {
    final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Returns void here, while each Answers put method returns the event so calls can chain.
     */
    public void putItemName(String value) {
        attributes.put("itemName", value);
    }

    public void putSuccess(boolean value) {
        attributes.put("success", value);
    }

    public void putItemId(String value) {
        attributes.put("itemId", value);
    }

    public void putItemType(String value) {
        attributes.put("itemType", value);
    }

    public void putCurrency(Currency value) {
        attributes.put("currency", value);
    }

    public void putItemPrice(BigDecimal value) {
        attributes.put("itemPrice", value);
    }
}
